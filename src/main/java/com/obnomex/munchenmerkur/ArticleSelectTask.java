package com.obnomex.munchenmerkur;

import android.os.AsyncTask;

import com.obnomex.p4p.media.Article;

/**
 * Sets the bookmark button to whether the article at the given index is bookmarked.
 */
final class ArticleSelectTask extends AsyncTask<Integer, Void, Boolean> {

    private final PdfAVActivity activity;

    ArticleSelectTask(PdfAVActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Integer... index) {
        return MMApp.get().tmgsEngine.isBookmarked(((Article) activity.getMediaItems().get(index[0])).getArticleId());
    }

    @Override
    protected void onPostExecute(Boolean bookmarked) {
        activity.bookmarkButton.setActivated(bookmarked);
    }
}
