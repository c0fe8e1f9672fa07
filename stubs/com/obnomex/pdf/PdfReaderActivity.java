// Stand-in for the maker's PDF reader: the open issue's pages, rendered as HTML with a link per article.
package com.obnomex.pdf;

import androidx.appcompat.app.AppCompatActivity;

import com.obnomex.p4p.media.*;

import java.io.File;
import java.util.List;

public abstract class PdfReaderActivity extends AppCompatActivity {

    private static PdfReaderActivity instance;
    protected static MediaList mediaList;

    public static PdfReaderActivity getInstance() { return instance; }

    public static List<MediaItem>[] getPages() { return mediaList.getPages(); }

    public static List<MediaItem> getMediaForPage(int pageIndex) { return getPages()[pageIndex]; }

    protected void open(File issueDir) {
        instance = this;
        mediaList = new MediaList(issueDir);
    }

    /** Links are "article:" and the article's id. */
    protected static String renderPage(int pageIndex) {
        String s = "<html><body><h3>Seite " + (pageIndex + 1) + "</h3>";
        for (MediaItem m : getMediaForPage(pageIndex)) {
            Article a = (Article) m;
            s += "<p><a href=\"article:" + a.getArticleId() + "\">" + a.getField("title") + "</a></p>";
        }
        return s + "</body></html>";
    }
}
