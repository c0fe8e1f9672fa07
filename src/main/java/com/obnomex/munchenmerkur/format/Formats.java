/*
 * Static helpers that render file sizes and dates in German locale. A new SimpleDateFormat is
 * built for each call, and the date helpers differ only in pattern.
 */
package com.obnomex.munchenmerkur.format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * German display forms of file sizes and dates.
 */
public final class Formats {

    private static String format(String pattern, Date d) {
        // German locale gives German month names for MMMM.
        return new SimpleDateFormat(pattern, Locale.GERMANY).format(d);
    }

    public static String formatFileSize(long bytes) {
        // Divides by 1024 × 1024 and keeps one decimal with a comma; 2411725 bytes gives "2,3 MB".
        return String.format(Locale.GERMANY, "%.1f MB", bytes / 1048576.0);
    }

    public static String formatDateRange(Date from, Date to) {
        // The start shows only day and month with trailing dots; the year appears once, on the end
        // date, after an en dash.
        return format("dd.MM.", from) + " – " + formatDate(to);
    }

    public static String formatDate(Date d) {
        return format("dd.MM.yyyy", d);
    }

    public static String formatDateTop(Date d) {
        return format("dd", d);
    }

    public static String formatDateMiddle(Date d) {
        return format("MMMM", d);
    }

    public static String formatDateBottom(Date d) {
        return format("yyyy", d);
    }
}
