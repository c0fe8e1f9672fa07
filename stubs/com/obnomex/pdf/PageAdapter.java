// Stand-in for the maker's PDF library: the article pager's adapter; a change re-renders the pages.
package com.obnomex.pdf;

import android.view.ViewGroup;

import androidx.fragment.app.*;

public abstract class PageAdapter extends FragmentStatePagerAdapter {

    protected final PdfArticleViewActivity activity;

    public PageAdapter(PdfArticleViewActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getItemPosition(Object object) { return POSITION_NONE; }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        activity.currentArticlePage = (Fragment) object;
    }
}
