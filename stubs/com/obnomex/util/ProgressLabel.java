// Stand-in for the maker's progress label: a value of a maximum as a whole percentage.
package com.obnomex.util;

public class ProgressLabel {

    public static String format(int value, int max) {
        return value * 100 / max + " %";
    }
}
