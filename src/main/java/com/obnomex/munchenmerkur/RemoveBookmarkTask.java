package com.obnomex.munchenmerkur;

import android.os.AsyncTask;

import com.obnomex.p4p.media.Article;

/**
 * Removes the bookmark of the article at the given index.
 */
final class RemoveBookmarkTask extends AsyncTask<Integer, Void, Void> {

    private final PdfAVActivity activity;

    RemoveBookmarkTask(PdfAVActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Integer... index) {
        MMApp.get().tmgsEngine.removeBookmark(((Article) activity.getMediaItems().get(index[0])).getArticleId());
        return null;
    }
}
