/*
 * Shows plans as grouped, expandable rows in a RecyclerView built on GroupedRecyclerViewAdapter,
 * with a header row for each ExpandableGroupEntity and a child row for each PlanInfo it holds.
 * Expanding and collapsing flip the entity's flag, which getChildrenCount reads, and then either
 * animate the change or redraw the whole list. Each child row works out the plan's own status from
 * its begin date and complete time to choose icons, colours and the checkbox state. Checkbox
 * clicks are handed to PlanActionListener together with the list-wide filterType, which also hides
 * every header when it is "ALL".
 */
package com.quariro.myplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.model.ExpandableGroupEntity;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.utils.DateUtils;
import com.quariro.myplan.utils.StringUtils.RepeatMode;
import com.quariro.myplan.view.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.quariro.myplan.view.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;

public class GroupedPlanAdapter extends GroupedRecyclerViewAdapter {

    private Context context;
    /**
     * Kept by reference: clearGroups empties the caller's list in place, and setData swaps in a
     * new list.
     */
    private ArrayList<ExpandableGroupEntity> groups;
    PlanActionListener listener;
    /**
     * List-wide filter: compared with "ALL" to decide header visibility, and passed with every
     * checkbox click.
     */
    private String filterType;

    public GroupedPlanAdapter(Context context, ArrayList<ExpandableGroupEntity> groups, PlanActionListener listener) {
        super(context);
        this.context = context;
        this.groups = groups;
        this.listener = listener;
        // "ING" is the starting filter; setData changes it.
        this.filterType = "ING";
    }

    /**
     * A plan with a complete time is FINISHED; otherwise it is ING if the date is today or
     * earlier, and TO_DO (not started) if the date is later.
     */
    private String getPlanStatus(String createDate, String completeTime){
        // completeTime is checked first, so a plan finished ahead of its begin date still counts
        // as FINISHED.
        String status;
        if(TextUtils.isEmpty(completeTime)){
            status = DateUtils.isOnOrBeforeToday(createDate)?"ING":"TO_DO";
        }else{
            status = "FINISHED";
        }

        return status;
    }

    public PlanInfo getChildInfo(int groupPosition,int childPosition){

        PlanInfo planInfo = null;
        // Any failure, such as an index out of range, a null list or a child that is not a
        // PlanInfo, leaves planInfo null, so callers get null rather than an exception.
        try{
            planInfo = (PlanInfo) groups.get(groupPosition).getChildren().get(childPosition);
        }catch(Exception e){
        }
        return planInfo;
    }
    public void clearGroups(){
        // With a null list only the refresh runs; otherwise the list passed in at construction or
        // by setData is emptied as well.
        if(groups != null){
            groups.clear();;
        }
        notifyDataSetChanged();
    }

    public void expandGroup(int posstion, boolean animate){
        // The flag is set first because getChildrenCount returns 0 for collapsed groups, so the
        // new rows must already be counted when the list is rebuilt or animated.
        groups.get(posstion).setExpand(true);
        if(animate){
            insertChildren(posstion);
        }else{
            changeDataSet();
        }
    }

    public void setData(ArrayList<ExpandableGroupEntity> groups, String filterType){
        // Expand state comes from the new entities, so groups keep whatever flags the caller set
        // on them.
        this.groups = groups;
        this.filterType = filterType;
        notifyDataSetChanged();
    }

    public  boolean  isGroupExpanded(int posstion){
        // Throws for a position outside the list; callers must pass a valid group index.
        return groups.get(posstion).isExpand();
    }

    public int getTotalChildCount(){
        // Counts the children of every group, including collapsed ones, unlike getChildrenCount.
        int childCount = 0;
        // A group with a null children list ends the loop early and the partial sum is returned:
        // for groups of 3, null and 2 children the result is 3.
        try{
            for(int i=0; i<groups.size() ; i++){
                childCount += groups.get(i).getChildren().size();
            }
        }catch(Exception e){

        }

        return childCount;
    }

    public void expandGroupQuietly(int posstion){
        expandGroup(posstion,false);
    }

    public void collapseGroup(int posstion, boolean animate){
        // Cleared before removeChildren or changeDataSet so getChildrenCount already reports 0 for
        // this group.
        groups.get(posstion).setExpand(false);
        if(animate){
            removeChildren(posstion);
        }else{
            changeDataSet();
        }
    }

    public void collapseGroupQuietly(int posstion){
        collapseGroup(posstion,false);
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.plans_list_item_layout;
    }

    @Override
    public int getChildrenCount(int i) {
        // A collapsed group reports no children, so only its header is shown; a null children list
        // also counts as 0.
        if (!isGroupExpanded(i)) return 0;
        ArrayList children = groups.get(i).getChildren();
        return children == null ? 0 : children.size();
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Footers are switched off by hasFooter, so no footer layout is given.
        return 0;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.plan_list_header;
    }

    @Override
    public boolean hasFooter(int i) {
        return false;
    }

    @Override
    public boolean hasHeader(int i) {
        // Every group gets a header row, even under "ALL", where onBindHeaderViewHolder hides its
        // layout.
        return true;
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {

        // Children are expected to be PlanInfo; the cast fails for any other type.
        final PlanInfo plan = (PlanInfo) groups.get(groupPosition).getChildren().get(childPosition);
        TextView titleView = (TextView)holder.get(R.id.title);
        holder.setText(R.id.title, plan.getBeginDate());
        
        TextView contentView = (TextView)holder.get(R.id.content);
        contentView.setText(plan.getContent());
        ImageView repeatIcon = (ImageView)holder.get(R.id.img_repeat);
        // The repeat icon is shown only when a repeat type is set and is not the NO_REPEAT name.
        if(!TextUtils.isEmpty(plan.getPlanRepeatType()) && !RepeatMode.NO_REPEAT.toString().equals(plan.getPlanRepeatType())){
            repeatIcon.setVisibility(View.VISIBLE);
        }else{
            repeatIcon.setVisibility(View.GONE);
        }

        ImageView remindIcon = (ImageView)holder.get(R.id.img_remind);
        if(! TextUtils.isEmpty(plan.getNotifyTime())){
            remindIcon.setVisibility(View.VISIBLE);
        }else{
            remindIcon.setVisibility(View.GONE);
        }

        TextView undoTimeView = (TextView)holder.get(R.id.tv_undo_time_attention);
        // The plan's own status; filterType stays the list's filter for headers and checkbox clicks.
        String status = getPlanStatus(plan.getBeginDate(), plan.getCompleteTime());
        if("TO_DO".equals(status)){
            undoTimeView.setText(context.getResources().getString(R.string.last_day,
                    DateUtils.daysFromToday(plan.getBeginDate())));
            undoTimeView.setVisibility(View.VISIBLE);
        }else{
            undoTimeView.setVisibility(View.GONE);
        }

        CheckBox checkBox = (CheckBox) holder.get(R.id.cb_check);
        // Finished rows hide the date title, grey and strike through the content, and tick the
        // checkbox; the else branch undoes all of this for recycled rows.
        if("FINISHED".equals(status)) {
            titleView.setVisibility(View.GONE);
            contentView.setTextColor(Color.GRAY);
            // The strike-through is added to the paint's other flags, such as anti-aliasing.
            contentView.getPaint().setFlags(contentView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            checkBox.setChecked(true);
        } else {
            // recycled views may still carry the strike-through of a finished plan
            contentView.getPaint().setFlags(contentView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            contentView.setTextColor(Color.BLACK);
            titleView.setVisibility(View.VISIBLE);
            checkBox.setChecked(false);
        }

        // The listener captures this bind's plan and positions, but filterType is the field and is
        // read at click time, so a later setData changes what is sent.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = 1;
                if(!TextUtils.isEmpty(plan.getCompleteTime())){
                    tag = 2;
                }
                // Tag 1 is sent when the plan has no complete time and tag 2 when it has one; the
                // list's filter is passed with it.
                listener.onPlanAction(plan, groupPosition, childPosition, tag, filterType);
            }
        });
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

        RelativeLayout groupLayout = (RelativeLayout)holder.get(R.id.group_rl);
        ExpandableGroupEntity group =
                groups.get(groupPosition);

        holder.setText(R.id.group, group.getHeader());

        ImageView arrowIcon = (ImageView)holder.get(R.id.img_item);
        // The arrow is turned 180 degrees for an expanded group and set back to 0 for a collapsed
        // one.
        if(group.isExpand()){
            arrowIcon.setRotation(180);
        }else{
            arrowIcon.setRotation(0);
        }


        // Under "ALL" the header layout is hidden, so groups appear as one flat list.
        if("ALL".equals(filterType)){
            android.view.ViewGroup.LayoutParams param = new android.view.ViewGroup.LayoutParams
                    (android.view.ViewGroup.LayoutParams.FILL_PARENT, 0);
            groupLayout.setVisibility(View.GONE);
        }else{
            groupLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives checkbox clicks on child rows: the plan, its group and child positions, the action
     * tag and the list filter.
     */
    public interface PlanActionListener {
        public void onPlanAction(PlanInfo planInfo, int groupPosition, int childPosition, int actionTag, String listType);
    }

}
