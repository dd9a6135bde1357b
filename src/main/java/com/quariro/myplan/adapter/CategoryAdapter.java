/*
 * A RecyclerView adapter that shows one tile per category name. Each tile gets the name as its
 * title and an icon chosen by exact match on the name. A click handler opens a page for some
 * names. Names that match none of the cases keep a default drawable.
 */
package com.quariro.myplan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.activity.RankAct;
import com.quariro.myplan.activity.WebBrowserAct;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<String> items = new ArrayList<String>();

    public CategoryAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder myHolder = (CategoryViewHolder) holder;
        final String name = items.get(position);
        myHolder.title.setText(name);

        // Default picture for any other name; matching is exact equals, so a name with extra
        // spaces also falls back here.
        int id = R.drawable.def_activity_bar;
        if ("排行榜".equals(name)) {
            id = R.drawable.charts_icon;
        } else if ("天气预报".equals(name)) {
            id = R.drawable.weather_icon;
        } else if ("星座运势".equals(name)) {
            id = R.drawable.starluck_icon;
        }
        // Glide is given a drawable resource id, so no network is involved; the placeholder shows
        // until the load completes.
        Glide.with(activity).load(id)
                .centerCrop()
                .placeholder(R.drawable.def_comm_type).into(myHolder.image);

        // A new listener is set on every bind, replacing the one left from the row's previous
        // item, so a recycled tile acts for the name it now shows.
        myHolder.bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("天气预报".equals(name)) {
                    // Opens the in-app browser at a fixed web page, titled with the category name.
                    WebBrowserAct.start(activity, "http://cdn.moji.com/html5/moji_weather/weather/index.html?download_logo=1&download_complex=0&channelno=5050&platform=gaode&showdown=0&cityid=886", "天气预报");

                } else if ("排行榜".equals(name)) {
                    activity.startActivity(new Intent(activity, RankAct.class));

                } else if ("星座运势".equals(name)) {
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return new CategoryViewHolder(inflater.inflate(R.layout.category_item_layout, parent, false));
    }


    /**
     * Caches the three child views found once per inflated row, so binding does no lookups.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout bar;
        ImageView image;
        TextView title;


        public CategoryViewHolder(View v) {
            super(v);
            bar = v.findViewById(R.id.rl_Bar);
            image = v.findViewById(R.id.img_bg);
            title = v.findViewById(R.id.title);

        }

    }
}
