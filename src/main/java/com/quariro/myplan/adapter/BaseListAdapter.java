/*
 * A generic ListView adapter that binds one layout to a list of items: getView asks
 * CommonViewHolder.get for a holder over the constructor's layout id, hands that holder and the
 * position's item to the subclass's convert, then returns the holder's item view. The list is kept
 * as passed, not copied, so getCount and getItem read it at call time.
 */
package com.quariro.myplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    private LayoutInflater inflater;
    private final int layoutId;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutId = layoutId;
    }

    private CommonViewHolder createHolder(int position, View convertView, ViewGroup parent) {
        return CommonViewHolder.get(context, convertView, parent, layoutId, position);
    }

    /**
     * Runs on every getView call, including for recycled rows, so an implementation sets each view
     * in the holder for this item.
     */
    public abstract void convert(CommonViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = createHolder(position, convertView, parent);
        convert(holder, getItem(position), position);
        return holder.getItemView();
    }
}
