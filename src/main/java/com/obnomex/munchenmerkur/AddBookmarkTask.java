package com.obnomex.munchenmerkur;

import android.os.AsyncTask;

import com.obnomex.p4p.media.Article;

/**
 * Bookmarks the article at the given index under its title.
 */
final class AddBookmarkTask extends AsyncTask<Integer, Void, Void> {

    private final PdfAVActivity activity;

    AddBookmarkTask(PdfAVActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Integer... index) {
        Article a = (Article) activity.getMediaItems().get(index[0]);
        MMApp.get().tmgsEngine.addBookmark(a.getArticleId(), a.getField("title"));
        return null;
    }
}
