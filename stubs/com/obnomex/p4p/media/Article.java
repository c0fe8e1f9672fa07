// Stand-in for the maker's media model: an article of a page, as in articles.json.
package com.obnomex.p4p.media;

import org.json.JSONObject;

public class Article implements MediaItem {

    private final JSONObject json;
    private final int pageIndex, mediaIndex;

    public Article(JSONObject json, int pageIndex, int mediaIndex) {
        this.json = json;
        this.pageIndex = pageIndex;
        this.mediaIndex = mediaIndex;
    }

    public int getPageIndex() { return pageIndex; }

    public int getMediaIndex() { return mediaIndex; }

    public JSONObject getJson() { return json; }

    public String getRessort() { return json.optString("ressort"); }

    public String getArticleId() { return json.optString("id"); }

    public int getPageNumber() { return pageIndex + 1; }

    public String getField(String name) { return json.optString(name); }
}
