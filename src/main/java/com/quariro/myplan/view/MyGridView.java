/*
 * A GridView that reports its full content height instead of scrolling, so it can sit inside a
 * scrolling parent such as a ListView.
 */
package com.quariro.myplan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 说明: 自定义项目的网格视图类，适用于不需要滚动的网格视图，在listview中使用好处多多
 *
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
         super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
         super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         // The size part of a MeasureSpec has only 30 bits, so MAX_VALUE >> 2 is the largest size
         // it can hold; with AT_MOST, the grid measures every row.
         int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                   MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
