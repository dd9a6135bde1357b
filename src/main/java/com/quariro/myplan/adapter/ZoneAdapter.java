/*
 * Backs a plain list with region names, one text row per string. getView inflates zone_item once
 * per recycled row and keeps its TextView in a holder stored as the view's tag, so rebinding only
 * sets the text. setZones swaps the list and triggers a redraw.
 */
package com.quariro.myplan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariro.myplan.R;

import java.util.List;

/**
 * description： 地域
 */
public class ZoneAdapter extends BaseAdapter {

    private Activity activity;
    // 显示到控件上的数据
    public List<String> zones;

    private LayoutInflater inflater;

    public ZoneAdapter(Activity activity, List<String> zones) {
        this.activity = activity;
        this.zones = zones;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException from List.get.
     */
    public String getZone(int position) {
        return zones.get(position);
    }


    public void setZones(List<String> zones) {
        this.zones = zones;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return zones.size();
    }

    @Override
    public Object getItem(int position) {
        return getZone(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ZoneViewHolder holder = null;
        if (convertView == null) {
            holder = new ZoneViewHolder();
            view = inflater.inflate(R.layout.zone_item, null);
            holder.titleView = view.findViewById(R.id.tv_zone);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ZoneViewHolder) view.getTag();
        }
        // A recycled view without a holder in its tag is returned unchanged rather than bound.
        if (holder != null && holder.titleView != null) {
            holder.titleView.setText(getZone(position));
        }

        return view;
    }

    class ZoneViewHolder {
        TextView titleView;
    }

}
