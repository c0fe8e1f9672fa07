package com.obnomex.munchenmerkur;

/** Expands the selected group of the ressort panel and scrolls to it. */
final class ScrollRessortRunnable implements Runnable {

    private final PdfAVActivity activity;
    private final int groupIndex;

    ScrollRessortRunnable(PdfAVActivity activity, int groupIndex) {
        this.activity = activity;
        this.groupIndex = groupIndex;
    }

    @Override
    public void run() {
        // The group is expanded first, so its articles show when it is selected.
        activity.ressortListView.expandGroup(groupIndex);
        activity.ressortListView.setSelectedGroup(groupIndex);
    }
}
