// Stand-in for the maker's PDF library: the article view's pager adapter; re-renders all pages on a change and keeps the shown one as the current page.
package com.obnomex.pdf;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class PageAdapter extends FragmentStatePagerAdapter {

    protected final PdfArticleViewActivity activity;

    public PageAdapter(PdfArticleViewActivity activity, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.activity = activity;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        activity.currentArticlePage = (Fragment) object;
    }
}
