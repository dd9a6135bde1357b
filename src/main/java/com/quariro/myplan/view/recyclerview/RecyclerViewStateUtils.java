/*
 * Helpers that create and update the LoadingFooter kept as the first footer of a
 * HeaderAndFooterRecyclerViewAdapter. The Activity variant creates the footer and attaches the
 * retry listener; the other two only touch a footer that already exists.
 */
package com.quariro.myplan.view.recyclerview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reads and sets the LoadingFooter of a RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter; other adapters are left alone.
 */
public class RecyclerViewStateUtils {

    /**
     * Adds the footer on first use; a list shorter than one page gets no footer.
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        // Nothing changes once the activity is gone or finishing.
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;
        // Example: with pageSize 20 and 12 inner items, this returns before any footer is made,
        // whatever the state.
        if (adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footerView;
        if (adapter.getFooterViewsCount() > 0) {
            // The first footer must be a LoadingFooter for this cast to succeed.
            footerView = (LoadingFooter) adapter.getFooterView();
            footerView.setState(state);
        } else {
            footerView = new LoadingFooter(instance);
            footerView.setState(state);
            // The state is set before adding, so the footer appears already showing it.
            adapter.addFooterView(footerView);
        }
        // setState has already cleared any old retry listener for the other states; only the error
        // state gets errorListener.
        if (state == LoadingFooter.State.NetWorkError) {
            footerView.setOnClickListener(errorListener);
        }
        // Scrolls to the last row, the footer, so the new state is on screen.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Changes only an existing footer; it never adds one or sets a retry listener.
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter
                && ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
            ((LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView()).setState(state);
        }
    }

    /**
     * Normal when there is no footer yet.
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter
                && ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterViewsCount() > 0) {
            return ((LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView()).getState();
        }
        return LoadingFooter.State.Normal;
    }
}
