// Stand-in for the maker's bookmark engine (TMGS): bookmarked articles by id, kept in preferences.
package com.obnomex.p4p.tmgs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TMGSEngine {

    private final SharedPreferences store;
    private final List<String> bookmarks = new ArrayList<>();

    public TMGSEngine(Context context) {
        store = context.getSharedPreferences("bookmarks", Context.MODE_PRIVATE);
    }

    /** Reads the stored bookmarks' titles, ordered by article id, for the bookmarks list. */
    public void prepareBookmarks() {
        bookmarks.clear();
        for (Object title : new TreeMap<>(store.getAll()).values()) {
            bookmarks.add((String) title);
        }
    }

    public List<String> getBookmarks() {
        return bookmarks;
    }

    public void addBookmark(String articleId, String title) {
        store.edit().putString(articleId, title).commit();
        prepareBookmarks();
    }

    public void removeBookmark(String articleId) {
        store.edit().remove(articleId).commit();
        prepareBookmarks();
    }

    public boolean isBookmarked(String articleId) {
        return store.contains(articleId);
    }
}
