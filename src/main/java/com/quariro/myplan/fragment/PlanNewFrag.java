/*
 * Shows a month calendar above the plans of the selected day and lets the user complete, reopen,
 * delete, edit or add plans. onResume loads all plans through ListPlanTask when a user is logged
 * in, and the result is grouped by begin date into groups; this step also schedules or cancels
 * reminders and fills calendarSchemes with day markers. showPlansForDate then picks the group
 * whose header matches a day, sorts it with sortPlans and regroups it by priority in showIngPlans
 * for the adapter. Plan actions from the adapter go through updatePlanStatus, which reloads after
 * an update but edits groups and rebuilds the markers locally after a delete.
 */
package com.quariro.myplan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quariro.myplan.R;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.activity.EditPlanAct;
import com.quariro.myplan.activity.PlanNewAct;
import com.quariro.myplan.adapter.GroupedPlanAdapter;
import com.quariro.myplan.model.ExpandableGroupEntity;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.RemindInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.task.DeletePlanTask;
import com.quariro.myplan.task.ListPlanTask;
import com.quariro.myplan.task.UpdatePlanTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.utils.DateUtils;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.utils.ReminderUtils;
import com.quariro.myplan.utils.StringUtils;
import com.quariro.myplan.view.calendarviewNew.Calendar;
import com.quariro.myplan.view.calendarviewNew.CalendarView;
import com.quariro.myplan.view.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.quariro.myplan.view.groupedadapter.holder.BaseViewHolder;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PlanNewFrag extends BaseFrag {
    private static final String TAG = PlanNewFrag.class.getSimpleName();
    private ImageView rightIconView;
    GroupedPlanAdapter adapter;
    View rootView;
    /**
     * Date groups from the last load, one per begin date; showPlansForDate reads them, a delete
     * edits them in place, and they are null when no user is logged in.
     */
    ArrayList<ExpandableGroupEntity> groups;
    private TextView titleView;
    private TextView rightTextView;
    /**
     * Passed as the plan state to ListPlanTask; initList resets it to "ALL".
     */
    private String statusFilter = "ALL";
    /**
     * Sent as the page argument "0", which also makes loadPlans empty the adapter before the
     * request.
     */
    private int pageNo = 0;
    private String pageSize = "200";
    @BindView(R.id.iv_add)
    ImageView addView;
    @BindView(R.id.lst_plan)
    RecyclerView mListView;
    @BindView(R.id.calendar)
    CalendarView calendarView;
    /**
     * Day markers for the calendar; groupPlansByDate and rebuildCalendarSchemes replace the list
     * before filling it, and refreshCalendar pushes it to calendarView.
     */
    List<Calendar> calendarSchemes = new ArrayList<>();
    DialogFragment dialogFragment;

    /**
     * Builds one calendar marker; scheme holds the count of uncompleted plans that day as text, or
     * is empty for a completed plan.
     */
    private Calendar createCalendar(int year, int month, int day, int color, String scheme) {
        Calendar schemeCalendar = new Calendar();
        schemeCalendar.setYear(year);
        schemeCalendar.setMonth(month);
        schemeCalendar.setDay(day);
        schemeCalendar.setSchemeColor(color);
        schemeCalendar.setScheme(scheme);

        return schemeCalendar;
    }

    private FragmentActivity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();

        // The inflated view is kept across view recreations; when it still hangs on an earlier
        // parent it is detached so the new container can add it without an IllegalStateException.
        // On this path binding and initList are not rerun.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.plan_new_frag, container, false);

                initTitleBar(rootView);
                // Binding must come before initList, which uses mListView and calendarView.
                ButterKnife.bind(this, rootView);

                initList();
            }
            return rootView;
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Groups the plans by begin date, updates their reminders and collects the calendar schemes.
     *
     * @param plans
     */
    private ArrayList<ExpandableGroupEntity> groupPlansByDate(List<PlanInfo> plans, final String status) {
        // Example: plans p1, p2 and p3 with begin dates A, B and A give groups [A: p1, p3] and [B:
        // p2], in order of first appearance. calendarSchemes is replaced so the markers match only
        // this load.
        final ArrayList<ExpandableGroupEntity> list = new ArrayList<>();
        calendarSchemes=new ArrayList<>();

        for (int i = 0; i < plans.size(); i++) {
            final PlanInfo planInfo = plans.get(i);
            final String groupHeader = PlanUtils.formatGroupHeader("Date", planInfo.getBeginDate());

            // Schedule or cancel the reminder of the plan
            RemindInfo remindInfo = ReminderUtils.toRemindInfo(planInfo);
            // A plan with a notify time gets its alarm scheduled, and one without has any alarm
            // cancelled; plans that ReminderUtils cannot turn into a RemindInfo are skipped.
            if (remindInfo != null) {
                if (!TextUtils.isEmpty(planInfo.getNotifyTime())) {
                    ReminderUtils.scheduleAlarm(hostActivity, remindInfo);
                } else {
                    ReminderUtils.cancelAlarm(hostActivity, remindInfo, true);
                }
            }


            // Group by begin date
            ArrayList<PlanInfo> planInfoList = new ArrayList<>();
            // Linear search over the groups built so far; on a match it takes the group's own
            // children list, so adding to it updates that group.
            for (int j = 0; j < list.size(); j++) {
                if (groupHeader.equals(list.get(j).getHeader())) {
                    planInfoList = list.get(j).getChildren();
                    break;
                }
            }
            // Groups made here always start with one plan, so an empty list only means no group
            // has this header yet.
            if (planInfoList == null || planInfoList.size() == 0) {
                planInfoList = new ArrayList<>();
                planInfoList.add(plans.get(i));

                ExpandableGroupEntity group = new ExpandableGroupEntity(groupHeader, "", true, planInfoList);

                list.add(group);
            } else {
                planInfoList.add(plans.get(i));
            }

            // Called for every plan, completed or not; addCalendarScheme decides how markers add
            // up.
            addCalendarScheme(planInfo);

        }

        return list;
    }

    /**
     * Puts the uncompleted plans first, latest begin date first, followed by the completed ones.
     *
     * @param planInfoList
     * @return
     */
    private List<PlanInfo> sortPlans(List<PlanInfo> planInfoList) {
        List<PlanInfo> completedPlanInfoList = new ArrayList<>();
        List<PlanInfo> unCompletePlanInfoList = new ArrayList<>();
        // A non-empty complete time marks a plan as completed.
        for (PlanInfo planInfo : planInfoList) {
            if (!TextUtils.isEmpty(planInfo.getCompleteTime())) {
                completedPlanInfoList.add(planInfo);
            } else {
                unCompletePlanInfoList.add(planInfo);
            }
        }

        if (unCompletePlanInfoList != null && unCompletePlanInfoList.size() > 0) {
            Collections.sort(unCompletePlanInfoList, new Comparator<PlanInfo>() {

                public int compareBeginDate(PlanInfo o1, PlanInfo o2) {

                    // Sorts begin dates in descending string order, so between "b" and "a" the
                    // plan beginning "b" comes first; a null begin date throws from compareTo.
                    // Completed plans keep their input order.
                    return o2.getBeginDate().compareTo(o1.getBeginDate());
                }

                @Override
                public int compare(PlanInfo o1, PlanInfo o2) {


                    return compareBeginDate(o1, o2);
                }
            });
        }

        List<PlanInfo> comboPlanInfoList = new ArrayList<>();
        if (unCompletePlanInfoList.size() > 0) {
            comboPlanInfoList.addAll(unCompletePlanInfoList);
        }
        if (completedPlanInfoList.size() > 0) {
            comboPlanInfoList.addAll(completedPlanInfoList);
        }

        return comboPlanInfoList;
    }

    /**
     * Action 1 completes the plan, 2 sets it ongoing again, 0 deletes it.
     */
    private void updatePlanStatus(final int groupPosition, final int childPosition, final int action, String remark, final String header) {
        // Read before any task runs, so the delete callback removes this same object even if the
        // adapter changes meanwhile.
        PlanInfo planInfo = adapter.getChildInfo(groupPosition, childPosition);

        // Actions other than 0, 1 and 2 fall through both branches and do nothing.
        if (action == 1 || action == 2) {
            // Both actions overwrite the remark, and initList always passes an empty one.
            planInfo.setRemark(remark);
            if (action == 2) {
                planInfo.setCompleteTime("");
            }
            if (action == 1) {
                // Completion stamps the current time to the minute; reopening clears it, which
                // sortPlans and addCalendarScheme read as not completed.
                planInfo.setCompleteTime(DateUtils.currentDateTimeMinute());
            }

            UpdatePlanTask updatePlanTask = new UpdatePlanTask(hostActivity, planInfo, new RequestListener<ResponseResult<PlanInfo>>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(ResponseResult<PlanInfo> result) {
                    // Runs only on success. The reload is asynchronous, so refreshCalendar here
                    // shows the old markers until the load result sets new ones, and initList
                    // replaces the adapter that the result then fills.
                    if (result != null && result.success) {
                        loadPlans(statusFilter, pageSize, "", "" + pageNo, true);
                        refreshCalendar();
                        initList();
                    }
                }

                @Override
                public void onProgress(String... args) {
                }
            });
            updatePlanTask.execute();
        }

        // Deletion edits the local date groups instead of reloading; the positions index the
        // adapter's groups of the day, so the plan is looked up in the date groups.
        if (action == 0) {
            DeletePlanTask deletePlanTask = new DeletePlanTask(hostActivity, planInfo.getPlanId(), new DeletePlanTask.DeletePlanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (!result) {
                        TastyToast.makeText(hostActivity, "请求失败，请稍后再试", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    } else {
                        // List.remove matches by equals, and the break right after groups.remove
                        // ends the loop before its iterator advances, so no
                        // ConcurrentModificationException is thrown. A group emptied by the delete
                        // is dropped.
                        for (ExpandableGroupEntity theGroup : groups) {
                            List infoList = theGroup.getChildren();
                            if (infoList.remove(planInfo)) {
                                if (infoList.size() == 0) {
                                    groups.remove(theGroup);
                                }
                                break;
                            }
                        }
                        adapter.setData(groups, header);

                        // Markers are rebuilt from the remaining plans rather than decremented.
                        rebuildCalendarSchemes(PlanNewFrag.this.groups);
                        refreshCalendar();
                    }
                }
            });

            deletePlanTask.execute();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }

        // With a logged-in user the plans are reloaded on each resume; otherwise the local data is
        // dropped so no markers or plans stay on screen.
        if (MpApplication.userInfo != null && MpApplication.userInfo.user != null) {
            loadPlans(statusFilter, pageSize, "", "" + pageNo, true);
        }else{
            groups=null;
            calendarSchemes=new ArrayList<>();
        }

        // These run before the load result arrives; initList creates the adapter that the result
        // later fills through showPlansForDate.
        refreshCalendar();
        initList();

    }

    /**
     * The title bar views are found by id here rather than bound by ButterKnife, and this runs
     * before binding.
     */
    private void initTitleBar(View parent) {
        titleView = parent.findViewById(R.id.tv_title);
        titleView.setText("计划");
        rightIconView = parent.findViewById(R.id.iv_rightIcon);
        rightIconView.setVisibility(View.VISIBLE);
        rightIconView.setImageResource(R.drawable.btn_list);


        rightTextView = parent.findViewById(R.id.tv_rightIcon_left);
        rightTextView.setText("今");
        // Hidden again by refreshCalendar once the calendar sits on today.
        rightTextView.setVisibility(View.VISIBLE);

    }

    /**
     * Marks the begin date of the plan in the calendar; uncompleted plans are counted per day.
     */
    private void addCalendarScheme(PlanInfo planInfo) {
        if (planInfo != null) {
            try {
                // dateToMap splits the begin date, and its month is shifted by one to the
                // calendar's numbering. A missing key or a bad date throws, and the catch below
                // skips the plan without a marker.
                HashMap<String, Integer> resultMap = DateUtils.dateToMap(planInfo.getBeginDate());
                int year = resultMap.get("year");
                int month = resultMap.get("month") + 1;
                int day = resultMap.get("day");

                if(TextUtils.isEmpty(planInfo.getCompleteTime())){
                    // The null test does not guard the add below; calendarSchemes is never set to
                    // null in this class.
                    if (calendarSchemes == null || calendarSchemes.size() == 0) {
                        calendarSchemes.add(createCalendar(year, month, day, 0xFFFF7700, "1"));
                    } else {
                        int size = calendarSchemes.size();
                        // Only the first marker on the same day is updated: its count text goes up
                        // by one, so "2" becomes "3", and an empty text from a completed plan
                        // becomes "1".
                        for (int i = 0; i < size; i++) {
                            Calendar calendar = calendarSchemes.get(i);
                            if (year == calendar.getYear() && month == calendar.getMonth() && day == calendar.getDay()) {
                                String num = calendar.getScheme();

                                num = TextUtils.isEmpty(num) ? "1" : "" + (Integer.valueOf(num) + 1);

                                calendar.setScheme(num);
                                return;
                            }
                        }

                        calendarSchemes.add(createCalendar(year, month, day, 0xFFFF7700, "1"));
                    }
                }else{

                    // Completed plans always get their own marker with empty text and no search,
                    // so one day can hold several markers.
                    calendarSchemes.add(createCalendar(year, month, day, 0xFFFF7700, ""));

                }

            } catch (Exception e) {
            }
        }
    }

    private void loadPlans(String planState, String pageSize, String keywords, String pageData, boolean isShowLoading) {
        // Does nothing without a login token.
        if (!PlanUtils.isTokenEmpty()) {
            if ("0".equals(pageData)) {
                // The first page empties the list while the request runs.
                if(adapter!=null)adapter.setData(new ArrayList<ExpandableGroupEntity>(),planState);
            }
            ListPlanTask task = new ListPlanTask(hostActivity,
                    planState,
                    pageSize,
                    keywords,
                    pageData,
                    new RequestListener<ResponseResult<ListDataInfo<PlanInfo>>>() {

                        @Override
                        public void onStart() {
                            if (isShowLoading) {
                                showLoading(null, true, false);
                            }
                        }

                        @Override
                        public void onResult(ResponseResult<ListDataInfo<PlanInfo>> result) {
                            // Dismissed on every result, including failures, which change nothing
                            // else.
                            dismissLoading();

                            if (result != null && result.success) {
                                List<PlanInfo> list = result.resultObject.getRows();

                                // Clears the old list object before it is replaced, so any holder
                                // of that list sees it empty.
                                if (groups != null) {
                                    groups.clear();
                                }

                                groups = groupPlansByDate(list, planState);
                                if (calendarView != null && groups != null) {
                                    calendarView.setSchemeDate(calendarSchemes);
                                    int year = calendarView.getCurYear();
                                    int month = calendarView.getCurMonth();
                                    int day = calendarView.getCurDay();
                                    // Shows the calendar's current day, built as year-month-day
                                    // without zero padding; showPlansForDate normalizes it before
                                    // matching.
                                    String dateStr = year + "-" + month + "-" + day;

                                    showPlansForDate(dateStr);
                                }
                            }
                        }

                        @Override
                        public void onProgress(String... args) {

                        }
                    });
            task.execute();
        }
    }

    private void rebuildCalendarSchemes(ArrayList<ExpandableGroupEntity> groups) {


        // Replaced first so that a null or empty input leaves no markers; otherwise every
        // remaining plan is replayed through addCalendarScheme. The parameter hides the groups
        // field.
        calendarSchemes = new ArrayList<>();
        if (groups == null || groups.size() == 0) {
            return;
        }

        for (ExpandableGroupEntity group : groups) {
            List infoList = group.getChildren();

            for (int i = 0; i < infoList.size(); i++) {
                PlanInfo planInfo = (PlanInfo) infoList.get(i);
                addCalendarScheme(planInfo);
            }
        }
    }

    private void initList() {

        // Runs on every resume and after each update, each time creating a new adapter and
        // registering the calendar listeners again.
        statusFilter = "ALL";

        adapter = new GroupedPlanAdapter(hostActivity, new ArrayList<ExpandableGroupEntity>(), new GroupedPlanAdapter.PlanActionListener() {
            @Override
            public void onPlanAction(PlanInfo planInfo, int groupPosition, int childPosition, int actionId, String header) {
                // Both branches pass the action on unchanged with an empty remark.
                if (actionId == 2) {
                    updatePlanStatus(groupPosition, childPosition, actionId, "", header);
                } else {
                    updatePlanStatus(groupPosition, childPosition, actionId, "", header);
                }
            }
        });
        adapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                GroupedPlanAdapter groupedPlanAdapter = (GroupedPlanAdapter) adapter;
                if (groupedPlanAdapter.isGroupExpanded(groupPosition)) {
                    // Toggles the tapped group between expanded and collapsed.
                    groupedPlanAdapter.collapseGroupQuietly(groupPosition);
                } else {
                    groupedPlanAdapter.expandGroupQuietly(groupPosition);
                }
            }
        });

        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                GroupedPlanAdapter groupedPlanAdapter = (GroupedPlanAdapter) adapter;

                PlanInfo planInfo = groupedPlanAdapter.getChildInfo(groupPosition, childPosition);
                // A tapped plan opens EditPlanAct with that plan.
                EditPlanAct.start(hostActivity, planInfo);
            }
        });
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(hostActivity));

        // Reminders are refreshed only when there is both a token and a user.
        if (!PlanUtils.isTokenEmpty()) {

            if (MpApplication.userInfo != null && MpApplication.userInfo.user != null) {
                ReminderUtils.refreshReminders(hostActivity, MpApplication.userInfo.user.userId);
            }
        }


        Date date = new Date();
        // The calendar range ends two years after the current year, with 2017 as the other bound.
        calendarView.init(hostActivity, DateUtils.formatToInt("yyyy", date) + 2, 2017, -1);

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onYearChange(int year) {
            }

            @Override
            public void onDateChange(Calendar calendar) {
                titleView.setText(calendar.getYear() + "年" + calendar.getMonth() + "月");
                // The today control appears once the shown date leaves the current day;
                // refreshCalendar hides it again.
                if (!calendar.isCurrentDay()) {
                    rightTextView.setVisibility(View.VISIBLE);
                }
            }
        });

        calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar date) {
                titleView.setText(date.getYear() + "年" + date.getMonth() + "月");
                // Uses the same unpadded year-month-day form as loadPlans.
                String dateStr = date.getYear() + "-" + date.getMonth() + "-" + date.getDay();

                showPlansForDate(dateStr);
            }
        });

    }

    private void showIngPlans(List<PlanInfo> infoList) {
        // Regroups one day's plans through PlanUtils; the group headers are then matched against
        // the priority labels below.
        final ArrayList<ExpandableGroupEntity> list = PlanUtils.groupPlansExpandable(hostActivity, infoList, "ING", false);

        if (adapter != null) {
            // Emptied first, so an empty day leaves an empty list.
            adapter.setData(new ArrayList<ExpandableGroupEntity>(), "ING");
            if ("ING".equals("ING")) {
                if (!list.isEmpty()) {
                    // Order the groups by priority
                    Collections.sort(list, new Comparator<ExpandableGroupEntity>() {

                        public int compareHeaders(ExpandableGroupEntity o1, ExpandableGroupEntity o2) {

                            int result = -1;

                            String priority1 = o1.getHeader();
                            String priority2 = o2.getHeader();

                            // Ranks IMPORTANT_URGENT, then IMPORTANT_N_URGENT,
                            // N_IMPORTANT_BUT_URGENT and N_IMPORTANT_N_URGENT, and the first label
                            // found in either header decides. For example, o1 IMPORTANT_N_URGENT
                            // against o2 IMPORTANT_URGENT hits the second test and returns 1, so
                            // o2 sorts first.
                            if (StringUtils.TaskPriority.IMPORTANT_URGENT.getLabel().equals(priority1)) {
                                result = -1;
                            } else if (StringUtils.TaskPriority.IMPORTANT_URGENT.getLabel().equals(priority2)) {
                                result = 1;
                            } else if (StringUtils.TaskPriority.IMPORTANT_N_URGENT.getLabel().equals(priority1)) {
                                result = -1;
                            } else if (StringUtils.TaskPriority.IMPORTANT_N_URGENT.getLabel().equals(priority2)) {
                                result = 1;
                            } else if (StringUtils.TaskPriority.N_IMPORTANT_BUT_URGENT.getLabel().equals(priority1)) {
                                result = -1;
                            } else if (StringUtils.TaskPriority.N_IMPORTANT_BUT_URGENT.getLabel().equals(priority2)) {
                                result = 1;
                            } else if (StringUtils.TaskPriority.N_IMPORTANT_N_URGENT.getLabel().equals(priority1)) {
                                result = -1;
                            } else if (StringUtils.TaskPriority.N_IMPORTANT_N_URGENT.getLabel().equals(priority2)) {
                                result = 1;
                            }

                            return result;
                        }

                        @Override
                        public int compare(ExpandableGroupEntity o1, ExpandableGroupEntity o2) {

                            return compareHeaders(o1, o2);
                        }
                    });
                }
                for (ExpandableGroupEntity info : list) {
                    // Every group is expanded before it reaches the adapter.
                    info.setExpand(true);
                }
            }
            adapter.setData(list, "ING");
        }
    }

    /**
     * Pushes the current markers, scrolls back to today and hides the today control; it is skipped
     * before binding, while calendarView is null.
     */
    private void refreshCalendar() {
        if (calendarView != null) {
            calendarView.setSchemeDate(calendarSchemes);

            calendarView.scrollToCurrentDay();
            rightTextView.setVisibility(View.GONE);
        }
    }

    public void showPlansForDate(String dateStr) {
        // With no groups the method returns early and leaves the list as it was.
        if (groups == null || groups.size() == 0) {
            return;
        }

        List<PlanInfo> planInfoList = new ArrayList<>();

        for (ExpandableGroupEntity entity : groups) {

            // Matches only when formatGroupHeader and normalizeDate produce the same text for a
            // day.
            if (DateUtils.normalizeDate(dateStr).equals(entity.getHeader())) {
                if (entity.getChildren() != null && entity.getChildren().size() > 0) {
                    planInfoList = sortPlans(entity.getChildren());
                }
                break;
            }
        }

        if (planInfoList == null || planInfoList.size() == 0) {


            mListView.setVisibility(View.GONE);
        } else {

            mListView.setVisibility(View.VISIBLE);
        }

        // Called even for an empty day so that the adapter is cleared.
        showIngPlans(planInfoList);
    }

    @OnClick({R.id.iv_add, R.id.iv_rightIcon, R.id.tv_rightIcon_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rightIcon_left:
                // The today control returns the calendar to today and refreshes the markers.
                refreshCalendar();
                break;
            case R.id.iv_rightIcon:
                // Opens PlanNewAct only when checkLogin passes.
                if (PlanUtils.checkLogin(hostActivity)) {
                    Intent intent = new Intent(hostActivity, PlanNewAct.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_add:
                if (PlanUtils.checkLogin(hostActivity)) {
                    // The selected day is passed as an unpadded year-month-day extra, or as an
                    // empty string when nothing is selected.
                    Calendar calendar = calendarView.getSelectedCalendar();


                    String date = "";
                    if (calendar != null) {
                        date = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
                    }
                    Intent intent = new Intent(hostActivity, EditPlanAct.class);
                    intent.putExtra("date", date);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

}
