// Stand-in for the maker's PDF reader (pdf library): the open issue's pages, each rendered as an HTML page with one link per article.
package com.obnomex.pdf;

import androidx.appcompat.app.AppCompatActivity;

import com.obnomex.p4p.media.Article;
import com.obnomex.p4p.media.MediaItem;
import com.obnomex.p4p.media.MediaList;

import java.io.File;
import java.util.List;

public abstract class PdfReaderActivity extends AppCompatActivity {

    private static PdfReaderActivity instance;
    protected static MediaList mediaList;

    public static PdfReaderActivity getInstance() {
        return instance;
    }

    public static List<MediaItem>[] getPages() {
        return mediaList.getPages();
    }

    public static List<MediaItem> getMediaForPage(int pageIndex) {
        return getPages()[pageIndex];
    }

    /** Opens the downloaded issue in the folder. */
    protected void open(File dir) {
        instance = this;
        mediaList = new MediaList(dir);
    }

    /** The page as HTML: its number and an "article:" link with the id and title of each article. */
    protected static String renderPage(int pageIndex) {
        StringBuilder s = new StringBuilder("<html><body><h3>Seite " + (pageIndex + 1) + "</h3>");
        for (MediaItem m : getMediaForPage(pageIndex)) {
            Article a = (Article) m;
            s.append("<p><a href=\"article:").append(a.getArticleId()).append("\">").append(a.getField("title")).append("</a></p>");
        }
        return s.append("</body></html>").toString();
    }
}
