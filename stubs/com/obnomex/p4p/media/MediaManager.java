// Stand-in for the maker's media manager (p4p library): remembers the shared articles in preferences.
package com.obnomex.p4p.media;

import android.content.Context;

import com.obnomex.p4p.App;

public class MediaManager {

    public void markShared(Article article) {
        App.get().getSharedPreferences("shared", Context.MODE_PRIVATE).edit().putBoolean(article.getArticleId(), true).apply();
    }
}
