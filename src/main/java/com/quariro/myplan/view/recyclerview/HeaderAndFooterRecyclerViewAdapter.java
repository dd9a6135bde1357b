/*
 * Rows are laid out as headers, then the inner adapter's items, then footers. Positions and view
 * types are translated both ways, and header and footer rows reuse their stored views without
 * binding. Adding a header or footer refreshes the whole list.
 */
package com.quariro.myplan.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Wraps an adapter and shows header views before its items and footer views after them; the
 * inner adapter's own notifications are passed on, shifted by the number of headers.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i gets view type MIN_VALUE + i and footer i gets MIN_VALUE / 2 + i, so each added
     * view has its own type and is held by one holder; the inner adapter's view types must stay
     * outside these ranges.
     */
    private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE / 2;

    private RecyclerView.Adapter mInnerAdapter;
    private ArrayList<View> mHeaderViews = new ArrayList<>();
    private ArrayList<View> mFooterViews = new ArrayList<>();

    /**
     * Forwards inner changes with positions shifted past the headers: with two headers, inner
     * items inserted at 0 become an insert at 2. Moves are sent as a full refresh.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View header) {
        mHeaderViews.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooterViews.add(footer);
        notifyDataSetChanged();
    }

    /**
     * Only the first footer is exposed; RecyclerViewStateUtils treats it as the LoadingFooter.
     */
    public View getFooterView() {
        return getFooterViewsCount() > 0 ? mFooterViews.get(0) : null;
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // No lower bound is needed because TYPE_HEADER_VIEW is the smallest int; with two headers,
        // types MIN_VALUE and MIN_VALUE + 1 map to headers 0 and 1.
        if (viewType < TYPE_HEADER_VIEW + getHeaderViewsCount()) {
            view = mHeaderViews.get(viewType - TYPE_HEADER_VIEW);
        } else if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + getFooterViewsCount()) {
            view = mFooterViews.get(viewType - TYPE_FOOTER_VIEW);
        } else {
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
        // A view inflated without a parent has no layout params; it is given the full row width.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // ViewHolder is abstract, so an empty anonymous subclass wraps the header or footer view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderViewsCount();
        // Header and footer rows are not bound; their views already hold their content.
        if (position >= headerCount && position < headerCount + mInnerAdapter.getItemCount()) {
            mInnerAdapter.onBindViewHolder(holder, position - headerCount);
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + getFooterViewsCount() + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = mInnerAdapter.getItemCount();
        int headerCount = getHeaderViewsCount();
        if (position < headerCount) {
            return TYPE_HEADER_VIEW + position;
        } else if (position < headerCount + innerCount) {
            return mInnerAdapter.getItemViewType(position - headerCount);
        } else {
            // Example: one header and five inner items put position 6 at footer 0, type MIN_VALUE
            // / 2.
            return TYPE_FOOTER_VIEW + position - headerCount - innerCount;
        }
    }
}
