/*
 * Scroll listener that detects the end of a linear list once scrolling settles.
 */
package com.quariro.myplan.view.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls onLoadNextPage when scrolling stops with the last item in view.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Ignores scrolls still in motion and layout managers that are not a LinearLayoutManager
        // or a subclass of it, such as GridLayoutManager.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // The child-count check matters for an empty list: there findLastVisibleItemPosition
        // returns -1 and getItemCount() - 1 is also -1, which would otherwise start a load.
        if (layoutManager.getChildCount() > 0 && lastVisibleItemPosition >= layoutManager.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * Does nothing here; subclasses override it to fetch the next page.
     */
    public void onLoadNextPage(View view) {
    }
}
