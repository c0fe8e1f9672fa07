// Stand-in for the maker's GUI library: the article pager.
package com.obnomex.util.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class FixedViewPager extends ViewPager {

    public FixedViewPager(Context context, AttributeSet attrs) { super(context, attrs); }
}
