/*
 * Holds one inflated list row and caches its child views by id, for adapters that recycle rows.
 * get either inflates a new row, whose view carries this holder as its tag, or pulls the holder
 * back out of a recycled row's tag. findView then looks up a child once and answers later calls
 * for the same id from the cache.
 */
package com.quariro.myplan.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommonViewHolder {
    private SparseArray<View> views;   //存放绑定项，key-View 提高效率
    private View itemView;              //每个项的内容视图

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.views = new SparseArray<>();
        // Passing parent with attachToRoot false gives the row its layout params without adding
        // it, so the adapter can return getItemView itself.
        itemView = LayoutInflater.from(context).inflate(
                layoutId, parent, false);
        //配置Tag
        itemView.setTag(this);
    }

    /**
     * 得到项的绑定实例
     */
    public static CommonViewHolder get(Context context, View convertView,
                                       ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder;
        // 不存在已使用的视图，则创建使用对应布局的视图
        if (convertView == null) {
            holder = new CommonViewHolder(context, parent, layoutId, position);
        } else {
            // 将已有视图直接返回，重复使用
            holder = (CommonViewHolder) convertView.getTag();
        }
        return holder;
    }

    /**
     * 得到本项的内容视图
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * 通过ID获取项中的子视图
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);  //未缓存则查找并缓存
            views.put(viewId, view);
        }
        return (T) view;
    }
}
