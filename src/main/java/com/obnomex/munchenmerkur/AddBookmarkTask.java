package com.obnomex.munchenmerkur;

/** Bookmarks the article at the given index under its title. */
final class AddBookmarkTask extends ArticleSelectTask {

    AddBookmarkTask(PdfAVActivity activity) { super(activity); }

    @Override
    protected Boolean doInBackground(Integer... index) {
        MMApp.get().tmgsEngine.addBookmark(article(index).getArticleId(), article(index).getField("title"));
        // True makes the inherited onPostExecute show the button as bookmarked.
        return true;
    }
}
