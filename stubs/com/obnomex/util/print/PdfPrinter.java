// Stand-in for the maker's print library: prints a page view's WebView.
package com.obnomex.util.print;

import android.content.Context;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class PdfPrinter {

    public static boolean isSupported() { return true; }

    /** The page's first child is its WebView. */
    public static void print(String title, Context context, View page) {
        WebView w = (WebView) ((ViewGroup) page).getChildAt(0);
        ((PrintManager) context.getSystemService(Context.PRINT_SERVICE)).print(title, w.createPrintDocumentAdapter(title), null);
    }
}
