/*
 * Feeds an ExpandableListView from a map of group titles to plan lists, with group positions taken
 * from a key list that updateData rebuilds from the map. Each child row is a SwipeLayout with a
 * drawer on its right edge holding edit and unbind actions. Taps on these actions are reported
 * through PlanActionListener along with the current list type. The shared openSwipeLayout field
 * remembers the row that last swiped open, so binding, opening or touching another row closes it.
 * Until updateData is called, getGroupCount reports no groups.
 */
package com.quariro.myplan.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.utils.DateUtils;
import com.quariro.myplan.utils.StringUtils.RepeatMode;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlanExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Group title to the plans shown under it; each key must map to a non-null list, since
	 * counting and lookups call it directly.
	 */
	private HashMap<String, List<PlanInfo>> planMap;
	/**
	 * Built from the HashMap's key set, so the group order is the map's iteration order, not the
	 * order in which keys were added.
	 */
	private List<String> groupKeys;
	private Activity activity;
	/**
	 * Filter passed to updateData; it picks the row decorations and is handed to the listener with
	 * each action.
	 */
	private String listType;
	/**
	 * The row that last finished opening; it is shared across rows so one row's swipe or touch can
	 * close another.
	 */
	private SwipeLayout openSwipeLayout;
	PlanActionListener listener;
	
	public PlanExpandableAdapter(Activity context, PlanActionListener listener){
		this.activity = context;
		this.listener = listener;
	}
	
	public SwipeLayout getOpenSwipeLayout() {
		return openSwipeLayout;
	}

	public void updateData(HashMap<String, List<PlanInfo>> planMap, String type){
		this.planMap = planMap;
		// A new key list is made on every update, so group positions always match the current map.
		groupKeys = new ArrayList(planMap.keySet());
		this.listType = type;
		notifyDataSetChanged();
	}
	
	public int getTotalChildCount(){
		int childCount = 0;
		if(planMap != null){
			for(int i=0; i<groupKeys.size(); i++){
				// Goes through getChildrenCount, so it counts every group's plans whether or not
				// the group is expanded.
				childCount +=  getChildrenCount(i);
			}
		}
			
		return childCount;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Looks up the group's key, then the plan at that index; both indexes must be in range.
		return planMap.get(groupKeys.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Children are told apart by position within their group, as groups are by theirs.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			// Inflated without a parent, so the layout's root layout parameters are not applied.
			convertView = activity.getLayoutInflater().inflate(R.layout.plans_item_layout, null);
			holder.itemLayout = convertView.findViewById(R.id.item_rl);
			holder.titleView = convertView.findViewById(R.id.title);
			holder.contentView = convertView.findViewById(R.id.content);
			holder.editLayout = convertView.findViewById(R.id.llEdit);
			holder.unbindLayout = convertView.findViewById(R.id.llUnbind);
			holder.settingView = convertView.findViewById(R.id.tv_setting);
			holder.repeatIcon = convertView.findViewById(R.id.img_repeat);
			holder.remindIcon = convertView.findViewById(R.id.img_remind);
			holder.undoTimeView = convertView.findViewById(R.id.tv_undo_time_attention);
			holder.lineView =  convertView.findViewById(R.id.view_line);
			holder.swipeLayout = convertView.findViewById(R.id.swipe);
			holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
			// The view with id ll_delet is the drawer pulled out from the right edge.
			holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.ll_delet));
			// The holder is stored in the view's tag so recycled rows skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		final PlanInfo plan = (PlanInfo)getChild(groupPosition,childPosition);
		// The divider is shown under every row but the group's last: with 3 plans, rows 0 and 1
		// show it and row 2 hides it.
		if(childPosition < getChildrenCount(groupPosition) -1){
			holder.lineView.setVisibility(View.VISIBLE);
		}else{
			holder.lineView.setVisibility(View.GONE);
		}
		
		holder.titleView.setText(plan.getBeginDate());
		holder.contentView.setText(plan.getContent());
		
		holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Edit taps send action tag 0.
            	listener.onPlanAction(plan, groupPosition, childPosition, 0, listType);
            }
        });
		
		
		if(!TextUtils.isEmpty(plan.getPlanRepeatType()) && !RepeatMode.NO_REPEAT.toString().equals(plan.getPlanRepeatType())){
			holder.repeatIcon.setVisibility(View.VISIBLE);
		}else{
			holder.repeatIcon.setVisibility(View.GONE);
		}
		
		if(! TextUtils.isEmpty(plan.getNotifyTime())){
			holder.remindIcon.setVisibility(View.VISIBLE);
		}else{
			holder.remindIcon.setVisibility(View.GONE);
		}

		// Unlike the grouped adapter, decorations here follow the list type, not each plan's own
		// status.
		if("TO_DO".equals(listType)){
			holder.undoTimeView.setText(activity.getResources().getString(R.string.last_day,
					DateUtils.daysFromToday(plan.getBeginDate())));
			holder.undoTimeView.setVisibility(View.VISIBLE);
		}else{
			holder.undoTimeView.setVisibility(View.GONE);
		}
		
		// The setting label gets one text for the finished list and another for all other lists.
		if("FINISHED".equals(listType)) {
			holder.titleView.setVisibility(View.GONE);
			holder.settingView.setText("激活");
		} else {
			holder.titleView.setVisibility(View.VISIBLE);
			holder.settingView.setText("完成");
		}
		
		// In the "ALL" list, completed plans get the tv_blue background; every other row is set
		// back to white, which also resets recycled rows.
		if("ALL".equals(listType) && !TextUtils.isEmpty(plan.getCompleteTime())){
			holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.tv_blue));
		}else{
			holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}

		
		holder.unbindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Unbind taps send tag 1 for a plan with no complete time and tag 2 for one that
				// has it.
				int tag = 1;
				if(!TextUtils.isEmpty(plan.getCompleteTime())){
					tag = 2;
				}
            	listener.onPlanAction(plan, groupPosition, childPosition, tag, listType);
            }
        });
		
		
		// A row left open elsewhere is closed with animation when another row is bound, but not
		// when it is this row's own layout.
		if(openSwipeLayout != null && openSwipeLayout != holder.swipeLayout){
			openSwipeLayout.close(true);
		}
		
		// The listener of an earlier bind is taken off first, so a recycled row keeps one; it only
		// updates or closes openSwipeLayout.
		holder.swipeLayout.removeSwipeListener(holder.swipeListener);
		// The listener records the row once it is fully open, and closes the other open row as
		// soon as a new one starts to open.
		holder.swipeListener = new SwipeLayout.SwipeListener() {
			@Override public void onClose(SwipeLayout layout) {}
			@Override public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {}
			@Override public void onOpen(SwipeLayout layout) {
				openSwipeLayout = layout;
			}
			@Override public void onStartClose(SwipeLayout layout) {}
			@Override public void onStartOpen(SwipeLayout layout) {
				if(openSwipeLayout != null && openSwipeLayout!=layout)
				openSwipeLayout.close(true);
			}
			@Override public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {}
	    };
		holder.swipeLayout.addSwipeListener(holder.swipeListener);
		
		convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {}
		});
		
		// Returns false so the touch still reaches the row's children and the list.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(openSwipeLayout != null && openSwipeLayout != v){
					openSwipeLayout.close();
				}
				
				return false;
			}
		});
		
		// Tapping the open row closes its drawer.
		holder.swipeLayout.setClickToClose(true); 
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return planMap.get(groupKeys.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupKeys.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// groupKeys stays null until the first updateData, giving zero groups.
		return (groupKeys != null)?groupKeys.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions, like child ids.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final GroupViewHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.plan_list_header, null);
			groupHolder.groupLayout = convertView.findViewById(R.id.group_rl);
			groupHolder.groupTitle = convertView.findViewById(R.id.group);
			groupHolder.arrowIcon = convertView.findViewById(R.id.img_item);
			groupHolder.arrowIcon.setTag(false);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		// Under "ALL" the header layout is hidden, so plans read as one list.
		if("ALL".equals(listType)){
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
			groupHolder.groupLayout.setVisibility(View.GONE);
		}else{
			groupHolder.groupLayout.setVisibility(View.VISIBLE);
		}
		
		// The header title is the map key itself.
		String title = (String)getGroup(groupPosition);
		groupHolder.groupTitle.setText(title);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are selectable, so the list passes on their clicks.
		return true;
	}
	
	/**
	 * Caches a child row's views, plus the swipe listener attached at the last bind so it can be
	 * removed before the next one.
	 */
	class ChildViewHolder {
		public TextView titleView;
		public TextView settingView;
		public TextView contentView;
		public TextView undoTimeView;
		public LinearLayout editLayout;
		public LinearLayout unbindLayout;
		public RelativeLayout itemLayout;
		public ImageView repeatIcon;
		public ImageView remindIcon;
		public View lineView;
		public SwipeLayout swipeLayout;
		public SwipeLayout.SwipeListener swipeListener;
		
	}
	
	class GroupViewHolder {
		public TextView groupTitle;
		public RelativeLayout groupLayout;
		public ImageView arrowIcon;
	}
	
	/**
	 * Receives edit (tag 0) and unbind (tags 1 and 2) actions with the plan, its positions and the
	 * list type.
	 */
	public interface PlanActionListener {
        public void onPlanAction(PlanInfo planInfo, int groupPosition, int childPosition, int actionTag, String listType);
    }
}
