/*
 * Shows one HTML string, which create puts in the arguments, in a WebView with a centered progress
 * bar over it.
 */
package com.obnomex.munchenmerkur;

import android.os.Bundle;
import android.view.*;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/** A page shown as HTML in a WebView (its view's first child), with a progress display while it loads. */
public class PdfFragment extends Fragment {

    private WebView webView;
    private View progress;

    static PdfFragment create(String html) {
        PdfFragment f = new PdfFragment();
        Bundle b = new Bundle();
        b.putString("html", html);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout v = new FrameLayout(getContext());
        webView = new WebView(getContext());
        progress = new ProgressBar(getContext());
        v.addView(webView);
        // Added after the WebView so it draws above it; -2 is WRAP_CONTENT in both directions.
        v.addView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        webView.setWebViewClient(new PdfWebViewClient(this));
        // With a null base URL, relative links in the string have no base to resolve against.
        webView.loadDataWithBaseURL(null, getArguments().getString("html"), "text/html", "utf-8", null);
        return v;
    }

    /**
     * Shows the bar while progress is below 100, for example at 40, and hides it without taking
     * space once loading reaches 100.
     */
    void updateProgress() { progress.setVisibility(webView.getProgress() < 100 ? View.VISIBLE : View.GONE); }
}
