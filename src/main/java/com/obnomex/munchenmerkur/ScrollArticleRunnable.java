package com.obnomex.munchenmerkur;

/** Scrolls the ressort panel to the selected article of its group. */
final class ScrollArticleRunnable implements Runnable {

    private final PdfAVActivity activity;
    private final int articleIndex, groupIndex;

    ScrollArticleRunnable(PdfAVActivity activity, int articleIndex, int groupIndex) {
        this.activity = activity;
        this.articleIndex = articleIndex;
        this.groupIndex = groupIndex;
    }

    /**
     * The true flag expands the group first if it is collapsed.
     */
    @Override
    public void run() { activity.ressortListView.setSelectedChild(groupIndex, articleIndex, true); }
}
