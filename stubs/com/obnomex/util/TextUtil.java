// Stand-in for the maker's util library: text of HTML snippets.
package com.obnomex.util;

import android.text.Html;

public class TextUtil {

    /** The text without markup, trimmed; null stays null. */
    public static String clean(String html) {
        return html == null ? null : Html.fromHtml(html).toString().trim();
    }
}
