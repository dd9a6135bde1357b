/*
 * Builds one TextView per adapter page inside a horizontal LinearLayout and keeps three pieces of
 * state in step with the pager. The page being scrolled from and the fraction scrolled place the
 * indicator and scroll the strip. The selected page picks the text colours. setViewPager must be
 * called first, since it registers the page listener and builds the tabs. After that, style
 * setters restyle the tabs and draw setters just redraw.
 */
package com.quariro.myplan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of text tabs over a ViewPager, one per page title, with an indicator under the current tab
 * that follows the paging and an underline across the whole strip. The selected tab's text has
 * its own colour. Sizes are in pixels.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Copied from the adapter count at the last rebuild; later adapter changes are not seen until
     * notifyDataSetChanged runs again.
     */
    private int tabCount;
    /**
     * Left-hand page of the current scroll, set by onPageScrolled; the indicator starts at this
     * tab.
     */
    private int currentPosition = 0;
    /**
     * Page last reported as selected; only this tab gets selectedTabTextColor.
     */
    private int selectedPosition = 0;
    /**
     * Fraction from 0 to 1 of the way towards the next page, used to slide the indicator.
     */
    private float currentPositionOffset = 0f;
    private Paint rectPaint;
    private LinearLayout.LayoutParams defaultTabLayoutParams;
    private LinearLayout.LayoutParams expandedTabLayoutParams;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private boolean shouldExpand = false;
    private int scrollOffset;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int selectedTabTextColor = 0xFF666666;
    private int tabBackgroundResId = 0;
    /**
     * Last value passed to scrollTo, so repeated callbacks with the same target do nothing.
     */
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the tab row stretch to the strip's width when the tabs are narrower, which the
        // expanded weights rely on.
        setFillViewport(true);
        // Makes sure onDraw is called, since the indicator and underline are painted there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // All sizes are stored in pixels: at density 2.0, scrollOffset is 104 px and the indicator
        // is 16 px.
        scrollOffset = toPx(TypedValue.COMPLEX_UNIT_DIP, 52);
        indicatorHeight = toPx(TypedValue.COMPLEX_UNIT_DIP, 8);
        underlineHeight = toPx(TypedValue.COMPLEX_UNIT_DIP, 2);
        tabPadding = toPx(TypedValue.COMPLEX_UNIT_DIP, 24);
        tabTextSize = toPx(TypedValue.COMPLEX_UNIT_SP, 12);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
    }

    private int toPx(int unit, float value) {
        // The cast truncates: 12 sp at scale 1.5 gives 18 px, but at scale 1.33 it gives 15 px
        // (from 15.96).
        return (int) TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call adds another listener, so this is meant to be called once per pager, and the
        // pager must already have an adapter.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's page titles.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            // String.valueOf turns a null title into the text "null".
            addTextTab(i, String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
        // Tab positions are only known after layout, so the first scroll waits for it; the
        // listener removes itself so it runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                currentPosition = pager.getCurrentItem();
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the page triggers onPageSelected, which recolours the tabs.
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // All tabs share the same LayoutParams objects. Expanded tabs get width 0 and weight
            // 1, so they split the row evenly.
            tab.setLayoutParams(shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // tabTextSize is already in pixels, so the PX unit stops it being converted twice.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // Example: with scrollOffset 104, tab 2 at left 300 and offset 0 scrolls to 196, leaving
        // the tab 104 px from the left edge; tab 0 with offset 0 scrolls to 0.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // The indicator slides between the current tab and the next one as the pager scrolls.
        rectPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Example: current tab spans 0..100, next tab 100..250, offset 0.4 gives left 40 and right
        // 160. On the last tab there is no next tab, so the indicator stays put.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // Drawn along the bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        rectPaint.setColor(underlineColor);
        // The underline spans the whole tab row, which can be wider than the view. It is drawn
        // after the indicator, so it covers the indicator's lowest underlineHeight pixels.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The strip follows the drag in proportion to the current tab's width: 40% of the way
            // across a 150 px tab adds 60 px.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When paging stops, the strip snaps to the selected tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Text colours change only on selection, not while dragging.
            selectedPosition = position;
            updateTabStyles();
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        // Takes pixels, not dp. Draw-only values like this one just invalidate, while the style
        // setters below re-run updateTabStyles.
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public int getTextSize() {
        return tabTextSize;
    }

    public void setTextColor(int textColor) {
        // Applies to unselected tabs only; the selected tab uses setSelectedTextColor.
        this.tabTextColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int textColor) {
        this.selectedTabTextColor = textColor;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        updateTabStyles();
    }
}
