// Stand-in for the maker's media list (p4p library): the articles of a downloaded issue, page by page.
package com.obnomex.p4p.media;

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

    /** Reads the folder's articles.json. */
    @SuppressWarnings("unchecked")
    public MediaList(File dir) {
        this.dir = dir;
        try {
            pages = new JSONObject(new String(Files.readAllBytes(new File(dir, "articles.json").toPath()), "UTF-8")).getJSONArray("pages");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        media = new List[pages.length()];
        for (int i = 0; i < media.length; i++) {
            media[i] = parse(toJson(i), i);
        }
    }

    public static List<MediaItem> parse(JSONObject page, int pageIndex) {
        List<MediaItem> l = new ArrayList<>();
        JSONArray a = page.optJSONArray("articles");
        for (int i = 0; i < a.length(); i++) {
            l.add(new Article(a.optJSONObject(i), pageIndex, i));
        }
        return l;
    }

    public File getDirectory() {
        return dir;
    }

    /** The page's part of articles.json. */
    public JSONObject toJson(int pageIndex) {
        return pages.optJSONObject(pageIndex);
    }

    public List<MediaItem>[] getPages() {
        return media;
    }
}
