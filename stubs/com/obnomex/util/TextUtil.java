// Stand-in for the maker's util library: the text of an HTML snippet.
package com.obnomex.util;

import android.text.Html;

public class TextUtil {

    public static String clean(String html) { return html == null ? null : Html.fromHtml(html).toString().trim(); }
}
