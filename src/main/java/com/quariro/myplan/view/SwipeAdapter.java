/*
 * Binds MsgInfoTable items to inflated rows. Each row's left part takes the full row width and its
 * right button has a fixed width, so the button starts outside the visible area. Clicks on the
 * button reach the listener together with that row's item.
 */
package com.quariro.myplan.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.model.MsgInfoTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of SwipeListView: the message (title, time, content) fills the list width, and a right
 * button of rightWidth pixels sits beyond it until the row is slid left.
 */
public class SwipeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int rightWidth;
    private IOnItemRightClickListener listener;
    private List<MsgInfoTable> data = new ArrayList<>();

    public SwipeAdapter(Activity activity, int rightWidth, IOnItemRightClickListener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.rightWidth = rightWidth;
        this.listener = listener;
    }

    public void setData(List<MsgInfoTable> list) {
        // The given list is used directly, not copied, so later changes to it appear after the
        // next refresh; null becomes an empty list.
        data = list == null ? new ArrayList<MsgInfoTable>() : list;
        notifyDataSetChanged();
    }

    public void deletItem(MsgInfoTable item) {
        // Removes the first element equal to item by its equals. If none matches, nothing is
        // removed but the list still refreshes.
        data.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MsgInfoTable getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after a deletion.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.swipe_msg_item, parent, false);
            holder = new ViewHolder();
            holder.left = convertView.findViewById(R.id.item_left);
            holder.right = convertView.findViewById(R.id.item_right);
            holder.title = convertView.findViewById(R.id.tv_msg_title);
            holder.time = convertView.findViewById(R.id.tv_msg_time);
            holder.content = convertView.findViewById(R.id.tv_msg_content);
            // These params assume the left and right parts sit in a LinearLayout. They are set
            // only when the row is inflated, since rightWidth never changes.
            holder.left.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            holder.right.setLayoutParams(new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MsgInfoTable item = getItem(position);
        // A user message has no title: the one who sent it is shown instead.
        holder.title.setText(item.getTitle() != null ? item.getTitle() : item.getNickName());
        holder.time.setText(item.getCreateTime());
        holder.content.setText(item.getContent());
        // Set on every bind, so a recycled row reports its current item rather than the one it
        // showed before.
        holder.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(v, item);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        View left;
        View right;
        TextView title;
        TextView time;
        TextView content;
    }

    public interface IOnItemRightClickListener {
        void onRightClick(View v, MsgInfoTable item);
    }
}
