/*
 * Flattens a list of groups into RecyclerView rows. Each group is cached as three counts (header 0
 * or 1, children, footer 0 or 1), read from the abstract methods. getItemCount, getItemViewType
 * and onBindViewHolder walk these counts to turn a flat position into a group, a row type and a
 * child index. The cache is rebuilt lazily whenever isDataChanged is set, and the adapter's own
 * observer sets it on every change notification. insertChildren and removeChildren patch one
 * group's count and send a ranged notification instead of a full refresh.
 */
package com.quariro.myplan.view.groupedadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quariro.myplan.view.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;

/**
 * Adapter for a list made of groups, each an optional header, its children and an optional footer.
 * Subclasses describe the groups and bind each kind of row; the flat positions are worked out here
 * and cached until the data changes.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View types returned by getItemViewType and passed back to onCreateViewHolder; any type that
     * is neither header nor footer inflates the child layout.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected Context mContext;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnChildClickListener mOnChildClickListener;
    /**
     * Per group: {header count, children count, footer count}.
     */
    private ArrayList<int[]> mStructures = new ArrayList<>();
    /**
     * Starts true so the first getItemCount builds the cache.
     */
    private boolean isDataChanged = true;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
        // The adapter observes itself: every notify call it makes, including those from
        // changeDataSet, insertChildren and removeChildren, marks the cache stale.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                isDataChanged = true;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                isDataChanged = true;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                isDataChanged = true;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                isDataChanged = true;
            }
        });
    }

    /**
     * Asks the subclass for every group's shape and stores it; hasHeader and hasFooter collapse to
     * 1 or 0, so each group adds at most one header row and one footer row.
     */
    private void structureChanged() {
        mStructures.clear();
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            mStructures.add(new int[]{hasHeader(i) ? 1 : 0, getChildrenCount(i), hasFooter(i) ? 1 : 0});
        }
        isDataChanged = false;
    }

    @Override
    public int getItemCount() {
        if (isDataChanged) {
            structureChanged();
        }
        int count = 0;
        for (int[] structure : mStructures) {
            // Example: groups {1,2,1} and {0,3,0} give 4 + 3 = 7 rows.
            count += structure[0] + structure[1] + structure[2];
        }
        return count;
    }

    /**
     * Returns {group, type, child} for a flat position; child is -1 for headers and footers.
     */
    private int[] locate(int position) {
        if (isDataChanged) {
            structureChanged();
        }
        // Subtracts each section's size in turn until the position falls inside one. With groups
        // {1,2,1} and {0,3,0}, position 5 goes 5, 4, 2, 1 through group 0, then lands in group 1's
        // children as {1, TYPE_CHILD, 1}.
        for (int group = 0; group < mStructures.size(); group++) {
            int[] structure = mStructures.get(group);
            if (position < structure[0]) {
                return new int[]{group, TYPE_HEADER, -1};
            }
            position -= structure[0];
            if (position < structure[1]) {
                return new int[]{group, TYPE_CHILD, position};
            }
            position -= structure[1];
            if (position < structure[2]) {
                return new int[]{group, TYPE_FOOTER, -1};
            }
            position -= structure[2];
        }
        // Reached only for a position at or past getItemCount.
        return new int[]{-1, -1, -1};
    }

    /**
     * Flat position of the first child of the group.
     */
    private int getPositionForChild(int groupPosition) {
        // Reads mStructures as it is, so callers must refresh the cache first. For groups {1,2,1}
        // and {0,3,0}, group 1 gives 4 + 0 = 4.
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            int[] structure = mStructures.get(i);
            position += structure[0] + structure[1] + structure[2];
        }
        return position + mStructures.get(groupPosition)[0];
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1];
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        // viewType here is always one of the three constants, so each layout getter receives the
        // same value on every call of its kind.
        if (viewType == TYPE_HEADER) {
            layoutId = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layoutId = getFooterLayout(viewType);
        } else {
            layoutId = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int[] location = locate(position);
        final int groupPosition = location[0];
        if (location[1] == TYPE_HEADER) {
            // The listener is set at bind time and captures the holder and groupPosition from this
            // bind.
            if (mOnHeaderClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnHeaderClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder, groupPosition);
                    }
                });
            }
            onBindHeaderViewHolder(holder, groupPosition);
        } else if (location[1] == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, groupPosition);
        } else {
            final int childPosition = location[2];
            if (mOnChildClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, groupPosition, childPosition);
                    }
                });
            }
            onBindChildViewHolder(holder, groupPosition, childPosition);
        }
    }

    /**
     * Refreshes the whole list after the groups changed.
     */
    public void changeDataSet() {
        // Setting the flag before notifying makes the next read rebuild from the subclass; the
        // observer would also set it.
        isDataChanged = true;
        notifyDataSetChanged();
    }

    /**
     * Shows the children the group now reports, e.g. after it was expanded.
     */
    public void insertChildren(int groupPosition) {
        if (isDataChanged) {
            structureChanged();
        }
        // Out-of-range groups are ignored. The row index comes from the cached counts, before the
        // new count is written.
        if (groupPosition < mStructures.size()) {
            int index = getPositionForChild(groupPosition);
            int[] structure = mStructures.get(groupPosition);
            int oldCount = structure[1];
            int newCount = getChildrenCount(groupPosition);
            // Only growth is reported: with 2 cached children and 5 now, rows index + 2 to index +
            // 4 are inserted. A shrink or an unchanged count does nothing.
            if (newCount > oldCount) {
                structure[1] = newCount;
                // The observer marks the cache stale on this notification, so the next read
                // recounts from getChildrenCount.
                notifyItemRangeInserted(index + oldCount, newCount - oldCount);
            }
        }
    }

    /**
     * Removes all rows of the group's children, e.g. after it was collapsed.
     */
    public void removeChildren(int groupPosition) {
        if (isDataChanged) {
            structureChanged();
        }
        if (groupPosition < mStructures.size()) {
            int index = getPositionForChild(groupPosition);
            int[] structure = mStructures.get(groupPosition);
            int count = structure[1];
            // After the removal the observer marks the cache stale, so the next rebuild asks
            // getChildrenCount again; the subclass must already report 0 for this group, or its
            // rows are counted again.
            if (count > 0) {
                structure[1] = 0;
                notifyItemRangeRemoved(index, count);
            }
        }
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }
}
