/*
 * Connects a WebView to a PdfFragment. Both page start and page finish call the fragment's
 * updateProgress. Each URL the page tries to load is first offered to the current PdfActivity
 * instance.
 */
package com.obnomex.munchenmerkur;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PdfWebViewClient extends WebViewClient {
    final PdfFragment fragment;

    PdfWebViewClient(PdfFragment outer) {
        super();
        this.fragment = outer;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.fragment.updateProgress();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.fragment.updateProgress();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself.
        if (((PdfActivity)PdfActivity.getInstance()).handleUrl(url)) return true;
        return false;
    }
}
