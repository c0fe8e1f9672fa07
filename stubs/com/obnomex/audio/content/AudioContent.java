// Stand-in for the maker's audio library: an audio item of the content server, spoken for an article.
package com.obnomex.audio.content;

import android.os.Bundle;

public class AudioContent {

    public final Bundle item;

    public AudioContent(Bundle item) {
        this.item = item;
    }

    public String getId() { return item.getString("id"); }

    /** True for its own id and its article's. */
    public boolean matches(String id) { return id.equals(getId()) || id.equals(item.getString("article")); }
}
