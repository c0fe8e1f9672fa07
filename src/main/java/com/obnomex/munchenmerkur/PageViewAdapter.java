/*
 * Pages the article view; the page count and each page's HTML come from the activity, with one new
 * PdfFragment per article position.
 */
package com.obnomex.munchenmerkur;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obnomex.pdf.PageAdapter;

/** The article view's pages: one WebView page per article. */
final class PageViewAdapter extends PageAdapter {

    PageViewAdapter(PdfAVActivity activity, FragmentManager fm) { super(activity, fm); }

    @Override
    public int getCount() { return activity.getArticleCount(); }

    @Override
    public Fragment getItem(int position) { return PdfFragment.create(activity.getArticleHtml(position)); }
}
