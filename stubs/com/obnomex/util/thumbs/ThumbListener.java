// Stand-in for the maker's thumbnail library: told when a requested thumbnail is ready.
package com.obnomex.util.thumbs;

public interface ThumbListener {

    boolean onThumbReady(ThumbRequest request);
}
