package com.obnomex.munchenmerkur;

/** Removes the bookmark of the article at the given index. */
final class RemoveBookmarkTask extends ArticleSelectTask {

    RemoveBookmarkTask(PdfAVActivity activity) { super(activity); }

    @Override
    protected Boolean doInBackground(Integer... index) {
        MMApp.get().tmgsEngine.removeBookmark(article(index).getArticleId());
        // False makes onPostExecute show the button as not bookmarked.
        return false;
    }
}
