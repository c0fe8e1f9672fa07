// Stand-in for the maker's GUI library: a row of dots, the selected one dark.
package com.obnomex.util.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class PageIndicator {

    private final ViewGroup container;

    public PageIndicator(ViewGroup container, Context context, int count) {
        this.container = container;
        container.removeAllViews();
        for (int i = 0; i < count; i++) {
            container.addView(new View(context), new ViewGroup.MarginLayoutParams(16, 16));
        }
    }

    public int getCount() { return container.getChildCount(); }

    public void select(int index, boolean animate) {
        for (int i = 0; i < getCount(); i++) {
            container.getChildAt(i).setBackgroundColor(i == index ? 0xff333333 : 0xffcccccc);
        }
    }

    public void setIndicatorVisibility(int visibility) { container.setVisibility(visibility); }
}
