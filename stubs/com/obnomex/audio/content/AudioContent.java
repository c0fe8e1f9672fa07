// Stand-in for the maker's audio library: an audio item of the content server's feed, spoken for an article.
package com.obnomex.audio.content;

import org.json.JSONObject;

public class AudioContent {

    public final JSONObject json;

    public AudioContent(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    /** True for the item's own id and for the id of its article. */
    public boolean matches(String id) {
        return id.equals(getId()) || id.equals(json.optString("article"));
    }
}
