// Stand-in for the maker's print library: prints the WebView of a page view through the print manager.
package com.obnomex.util.print;

import android.content.Context;
import android.os.Build;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class PdfPrinter {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /** The view is a page whose first child is its WebView. */
    public static void print(String title, Context context, View page) {
        WebView w = (WebView) ((ViewGroup) page).getChildAt(0);
        ((PrintManager) context.getSystemService(Context.PRINT_SERVICE)).print(title, w.createPrintDocumentAdapter(title), null);
    }
}
