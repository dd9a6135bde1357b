package com.quariro.myplan.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Header helper for a RecyclerView whose adapter is a HeaderAndFooterRecyclerViewAdapter.
 */
public class RecyclerViewUtils {

    /**
     * Adds the view as the only header; a second call is ignored once a header exists.
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        // Does nothing unless the adapter is already the wrapper, so set the wrapper as adapter
        // first.
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        if (adapter.getHeaderViewsCount() == 0) {
            adapter.addHeaderView(view);
        }
    }
}
