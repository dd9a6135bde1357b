/*
 * Wraps a row view and keeps findViewById results per id.
 */
package com.quariro.myplan.view.groupedadapter.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder that finds child views by id once and keeps them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A found view is stored and returned on later calls; an id missing from the row stores null,
     * so it is searched again each time.
     */
    public View get(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * The view must be a TextView, or the cast throws ClassCastException.
     */
    public void setText(int viewId, CharSequence text) {
        ((TextView) get(viewId)).setText(text);
    }
}
