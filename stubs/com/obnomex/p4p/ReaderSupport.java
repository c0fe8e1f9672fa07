// Stand-in for the maker's reader support (p4p library): the extras reader is part of this app.
package com.obnomex.p4p;

public class ReaderSupport {

    public static boolean isAvailable() {
        return true;
    }
}
