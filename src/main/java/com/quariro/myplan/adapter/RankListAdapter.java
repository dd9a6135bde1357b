/*
 * Feeds a grouped RecyclerView with ranking lists, one group per map key: each group gets a header
 * showing the key and one row per entry, with no footer. Groups are addressed by their index in
 * the map's key order. The count, header and row bindings each rebuild that order from keySet, so
 * they agree only while the map is not changed between calls. setData swaps the whole map and asks
 * for a full redraw.
 */
package com.quariro.myplan.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.model.RankItemInfo;
import com.quariro.myplan.model.UserInfo;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.utils.RoundedCornersTransformation;
import com.quariro.myplan.utils.StringUtils;
import com.quariro.myplan.view.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.quariro.myplan.view.groupedadapter.holder.BaseViewHolder;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description： 排行榜适配器
 */
public class RankListAdapter extends GroupedRecyclerViewAdapter {
    private Context context;
    /**
     * Maps each group title to its ranked entries. It may be null, which getGroupCount and
     * getChildrenCount treat as no groups.
     */
    private Map<String, List<RankItemInfo>> groups = new HashMap<>();

    public RankListAdapter(Context context, Map<String, List<RankItemInfo>> groups) {
        super(context);
        this.context = context;
        this.groups = groups;
    }

    public void setData(Map<String, List<RankItemInfo>> data) {
        groups = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Looks up the key at groupPosition in key order and returns the size of its list. For
        // example, if the key order is [周榜单, 月榜单] and 月榜单 holds 20 entries, position 1 gives 20.
        return (groups == null || groups.size() == 0) ? 0 : groups
                                                                    .get(groups
                                                                                 .keySet()
                                                                                 .toArray()[groupPosition])
                                                                    .size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group shows its key as a title header, which is why the header layout is the same
        // for all view types.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.rank_recycler_view_title;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.rank_recycler_view_item;
    }


    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        // The header text is the group key itself, taken from the same key order as the children.
        holder.setText(R.id.tv_title, groups.keySet().toArray()[groupPosition].toString());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder baseViewHolder, int groupPosition,
                                      int childPosition) {
        if (groups != null && groups.size() != 0) {
            final String groupKey = (String) groups.keySet().toArray()[groupPosition];
            RankItemInfo rankItemInfo = groups.get(groupKey).get(childPosition);
            final UserInfo info = rankItemInfo.getUser();
            // The unit word defaults to 日 and is replaced by 月, 周 or 年 when the key is exactly
            // 月榜单, 周榜单 or 年榜单; any other key keeps 日.
            String unit = "日";
            if ("月榜单".equals(groupKey)) {
                unit = "月";
            } else {
                if ("周榜单".equals(groupKey)) {
                    unit = "周";
                }
            }
            if ("年榜单".equals(groupKey)) {
                unit = "年";
            }
            // The rank shown is one-based, so the first child of a group shows 1.
            baseViewHolder.setText(R.id.tv_num, "" + (childPosition + 1));
            TextView tx_name = (TextView) baseViewHolder.get(R.id.tv_name);
            tx_name.setText(TextUtils.isEmpty(info.nickName) ? "昵称" : info.nickName);
            // The colour is set on every bind, not only for female users, so a recycled row never
            // keeps the red from an earlier user.
            tx_name.setTextColor(context.getResources().getColor(R.color.main_blue));
            if (StringUtils.Gender.FEMALE.toString().equals(info.gender)) {
                tx_name.setTextColor(context.getResources().getColor(R.color.red_btn_color));
            }
            baseViewHolder.setText(R.id.tv_sign, info.signature);
            // Completed and total counts are passed as strings, and a % is appended to whatever
            // calculatePercent returns, so a result of 75 displays as 75%.
            String percent = PlanUtils.calculatePercent(
                    String.valueOf(rankItemInfo.getCompletedTotal()),
                    String.valueOf(rankItemInfo.getTotal()))
                    + "%";
            // The rank_info resource is formatted with unit, total and percent and then parsed as
            // HTML, so markup in the resource styles the text.
            baseViewHolder.setText(R.id.tv_info, Html.fromHtml
                    (context.getResources().getString(R.string.rank_info, unit, rankItemInfo
                            .getTotal(), percent)));

            ImageView userIcon = (ImageView) baseViewHolder.get(R.id.iv_headicon);
            ImageView userVipIcon = (ImageView) baseViewHolder.get(R.id.iv_usertype_vip);
            ImageView userManagerIcon =
                    (ImageView) baseViewHolder.get(R.id.iv_usertype_manager);
            ImageView userInnerIcon = (ImageView) baseViewHolder.get(R.id.iv_usertype_inter);
            LinearLayout userIconLayout = (LinearLayout) baseViewHolder.get(R.id.ll_nick);
            // The avatar loads with rounded corners and a centre crop, showing default_img_head
            // until the image arrives.
            Glide.with(context)
                    .load(info.avatar)
                    .transform(new RoundedCornersTransformation(context, 5))
                    .centerCrop()
                    .placeholder(R.drawable.default_img_head)
                    .into(userIcon);

            List<String> userTypeList = info.userTypes;
            // A null type list hides the whole badge row, while an empty list shows the row with
            // all three badges hidden.
            if (userTypeList != null) {
                userIconLayout.setVisibility(View.VISIBLE);
            } else {
                userIconLayout.setVisibility(View.GONE);
            }
            // Each of the three badges is shown only when the list contains that role's string and
            // is hidden otherwise, so every bind resets all of them for the recycled row.
            if (userTypeList != null &&
                        userTypeList.contains(StringUtils.UserRole.INTERNAL_TEST.toString())) {
                userInnerIcon.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.drawable.icon_userlevel_test)
                        .into(userInnerIcon);
            } else {
                userInnerIcon.setVisibility(View.GONE);
            }
            if (userTypeList != null &&
                        userTypeList.contains(StringUtils.UserRole.VIP.toString())) {
                userVipIcon.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.drawable.icon_userlevel_vip)
                        .into(userVipIcon);
            } else {
                userVipIcon.setVisibility(View.GONE);
            }
            if (userTypeList != null &&
                        userTypeList.contains(StringUtils.UserRole.MANAGER.toString())) {
                userManagerIcon.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(R.drawable.icon_userlevel_manger)
                        .into(userManagerIcon);
            } else {
                userManagerIcon.setVisibility(View.GONE);
            }
        }


    }
}
