// Stand-in for the maker's media model: something on a page of an issue.
package com.obnomex.p4p.media;

public interface MediaItem {

    int getPageIndex();

    int getMediaIndex();
}
