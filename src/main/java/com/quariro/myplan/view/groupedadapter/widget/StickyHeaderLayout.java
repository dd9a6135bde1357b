package com.quariro.myplan.view.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame around the grouped RecyclerView; it only hosts the list, group headers scroll with it.
 */
public class StickyHeaderLayout extends FrameLayout {

    /**
     * Adds no behaviour of its own; the three constructors let it be created in code or inflated
     * from XML.
     */
    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
