// Stand-in for the maker's media list: a downloaded issue's articles by page, and which were shared.
package com.obnomex.p4p.media;

import com.obnomex.p4p.App;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaList {

    private final File dir;
    private final JSONArray pages;
    private final List<MediaItem>[] media;

    public MediaList(File dir) {
        this.dir = dir;
        try {
            pages = new JSONObject(new String(Files.readAllBytes(new File(dir, "articles.json").toPath()), "UTF-8")).getJSONArray("pages");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        media = new List[pages.length()];
        for (int p = 0; p < media.length; p++) {
            media[p] = new ArrayList<>();
            JSONArray a = toJson(p).optJSONArray("articles");
            for (int i = 0; i < a.length(); i++) {
                media[p].add(new Article(a.optJSONObject(i), p, i));
            }
        }
    }

    public File getDirectory() { return dir; }

    /** The page's part of articles.json. */
    public JSONObject toJson(int pageIndex) { return pages.optJSONObject(pageIndex); }

    public List<MediaItem>[] getPages() { return media; }

    public void markShared(Article article) {
        App.get().getSharedPreferences("shared", 0).edit().putBoolean(article.getArticleId(), true).apply();
    }
}
