// Stand-in for the maker's media model (p4p library): something placed on a page of an issue.
package com.obnomex.p4p.media;

public abstract class MediaItem {

    private final int pageIndex;
    private final int mediaIndex;

    protected MediaItem(int pageIndex, int mediaIndex) {
        this.pageIndex = pageIndex;
        this.mediaIndex = mediaIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** The item's place among its page's items. */
    public int getMediaIndex() {
        return mediaIndex;
    }
}
