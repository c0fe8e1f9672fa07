package com.obnomex.munchenmerkur;

import android.os.AsyncTask;

import com.obnomex.p4p.media.Article;

/** Sets the bookmark button to whether the article at the given index is bookmarked; the bookmark tasks end alike. */
class ArticleSelectTask extends AsyncTask<Integer, Void, Boolean> {

    final PdfAVActivity activity;

    ArticleSelectTask(PdfAVActivity activity) { this.activity = activity; }

    /**
     * Only the first index is read, and the activity's media item at that index must be an
     * Article.
     */
    Article article(Integer... index) { return (Article) activity.getMediaItems().get(index[0]); }

    @Override
    protected Boolean doInBackground(Integer... index) {
        return MMApp.get().tmgsEngine.isBookmarked(article(index).getArticleId());
    }

    /**
     * This runs on the main thread, so it may touch the button.
     */
    @Override
    protected void onPostExecute(Boolean bookmarked) { activity.bookmarkButton.setActivated(bookmarked); }
}
