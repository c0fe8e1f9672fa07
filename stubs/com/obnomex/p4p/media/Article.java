// Stand-in for the maker's media model (p4p library): an article of a page, as in the articles.json.
package com.obnomex.p4p.media;

import org.json.JSONObject;

public class Article extends MediaItem {

    private final JSONObject json;

    public Article(JSONObject json, int pageIndex, int mediaIndex) {
        super(pageIndex, mediaIndex);
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getRessort() {
        return json.optString("ressort");
    }

    public String getArticleId() {
        return json.optString("id");
    }

    public int getPageNumber() {
        return getPageIndex() + 1;
    }

    public String getField(String name) {
        return json.optString(name);
    }
}
