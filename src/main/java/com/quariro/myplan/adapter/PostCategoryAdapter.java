/*
 * Lists post categories in a RecyclerView, inflating each row from the layout id passed to the
 * constructor and showing the category's name. The adapter is itself the click listener of every
 * row. Each bind stores the category in the row's tag, and onClick reads it back and passes it on
 * to OnCategoryClickListener when one is set.
 */
package com.quariro.myplan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.model.PostCategoryInfo;

import java.util.List;

public class PostCategoryAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    protected int layoutResId;
    protected Context context;
    protected LayoutInflater inflater;
    protected List<PostCategoryInfo> categories;
    private OnCategoryClickListener clickListener = null;


    public PostCategoryAdapter(Context context, int layoutResId, List<PostCategoryInfo> categories) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.categories = categories;
    }

    public CategoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without being attached, so the row keeps the parent's layout
        // parameters.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        CategoryViewHolder tvh = new CategoryViewHolder(itemView);
        // One click listener is set per created view, not per bind, since onClick reads the
        // category from the tag.
        itemView.setOnClickListener(this);
        return tvh;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        clickListener = listener;
    }


    public void bindItem(CategoryViewHolder holder, int position) {
        holder.nameView.setText(categories.get(position).getName());
        // The tag is reset on each bind, so a recycled row reports the category it shows now.
        holder.itemView.setTag(categories.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CategoryViewHolder)holder, position);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks are ignored.
        if(clickListener != null) {
            clickListener.onCategoryClick(view, (PostCategoryInfo)view.getTag());
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain tv_name.
            nameView=(TextView)itemView
                    .findViewById(R.id.tv_name);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface OnCategoryClickListener {
        public void onCategoryClick(View view, PostCategoryInfo category);
    }
}
