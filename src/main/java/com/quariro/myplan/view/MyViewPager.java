/*
 * Adds no behaviour to ViewPager; the two constructors let it be created from code and from XML
 * layouts.
 */
package com.quariro.myplan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager, used under a PagerSlidingTabStrip.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
