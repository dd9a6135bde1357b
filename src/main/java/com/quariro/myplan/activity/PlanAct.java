/*
 * Shows the signed-in user's plans in an expandable list, grouped by PlanUtils.groupPlans, with
 * three status tabs, a keyword search, pull to refresh and paging at the list end. Every fetch
 * goes through requestPlans; showPlans merges each ListPlanTask result into planGroups, reorders
 * it by priority label on the ING tab, hands it to the adapter and expands groups. Shared state is
 * planGroups plus the status, keyword and offset fields: loadPlans turns these into the request's
 * filter and offset. Row actions from the adapter go through applyPlanAction, which calls the
 * server first and only on success drops the row locally.
 */
package com.quariro.myplan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quariro.myplan.R;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.adapter.PlanExpandableAdapter;
import com.quariro.myplan.helper.DialogHelper;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.task.DeletePlanTask;
import com.quariro.myplan.task.ListPlanTask;
import com.quariro.myplan.task.UpdatePlanTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.utils.DateUtils;
import com.quariro.myplan.utils.KeyboardUtils;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.utils.ReminderUtils;
import com.quariro.myplan.utils.StringUtils;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daimajia.swipe.SwipeLayout;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PlanAct extends BaseActivity {
    private static final String TAG = PlanAct.class.getSimpleName();
    @BindView(R.id.store_house_ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @BindView(R.id.load_more_lv_container)
    LoadMoreListViewContainer mLoadMoreContainer;
    @BindView(R.id.lst_plan)
    ExpandableListView mListView;
    @BindView(R.id.tv_nocontent)
    TextView tv_nocontent;
    @BindView(R.id.ll_doing_plan)
    LinearLayout ll_doing_plan;
    @BindView(R.id.v_doing_plan)
    View v_doing_plan;
    @BindView(R.id.ll_unstart_plan)
    LinearLayout ll_unstart_plan;
    @BindView(R.id.v_unstart_plan)
    View v_unstart_plan;
    @BindView(R.id.ll_finish)
    LinearLayout ll_finish;
    @BindView(R.id.v_finish)
    View v_finish;

    //计划分组
    LinkedHashMap<String, List<PlanInfo>> planGroups;

    /**
     * Holds the rows shown. applyPlanAction and onChildClick turn its group positions into
     * planGroups keys by index (keySet().toArray()), so planGroups' key order must match the
     * adapter's group order.
     */
    PlanExpandableAdapter adapter;

    /**
     * The dialog most recently opened for a row action; onResume and onDestroy dismiss it when
     * set.
     */
    DialogFragment dialog;


    /**
     * Set to this in onCreate before anything else reads it.
     */
    private FragmentActivity activity;

    /**
     * Row offset of the last loadPlans call, sent as text; 0 means the first page.
     */
    private int offset = 0;

    /**
     * Page size sent as text with every list request, so each request asks for ten rows.
     */
    private String pageSize = "10";
    /**
     * Current tab filter, one of "ING", "TO_DO" or "FINISHED"; search requests and their later
     * pages pass "ALL" instead without changing this field.
     */
    private String status = "ING";//计划筛选的状态
    /** The keyword of the search shown, "" when the tab's own list is shown. */
    private String keyword = "";


    /**
     * Order matters here. activity must be set before initTitleBar reads resources through it. The
     * layout must be set before findViewById and ButterKnife.bind. The binding must exist before
     * initContent uses the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.plan_frag);

        initTitleBar();

        ButterKnife.bind(this);

        initContent(); //初始化内容


    }


    /**
     * Dismisses a row-action dialog still held, so it is not left attached after the activity
     * ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dialog != null) dialog.dismiss();

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes any row-action dialog still held, so none stays over the reloaded list.
        if (dialog != null) dialog.dismiss();

        closeOpenSwipe(); //关闭已展开的侧滑项

        // Hides the search controls and clears keyword; it also loads the first page of the
        // current tab itself.
        resetSearch();

        requestPlans(status, pageSize, "", "0", true);

    }


    /**
     * action 1 marks complete (completion time set to now), action 2 clears completion time,
     * action 0 deletes; other values do nothing. The group key is read now, before the request;
     * the plan itself is removed afterwards, so a list changed meanwhile loses no other row.
     */
    private void applyPlanAction(final int groupPosition, final int childPosition, final int action, String remark, final String listType) {

        // The positions were captured when the row action began. They must still match the adapter
        // and planGroups when this runs, including after an input dialog.
        final PlanInfo planInfo = (PlanInfo) adapter.getChild(groupPosition, childPosition);
        final String groupKey = (String) planGroups.keySet().toArray()[groupPosition];

        // Actions 1 and 2 send the changed plan through UpdatePlanTask. On success, the row is
        // removed from the list shown.
        if (action == 1 || action == 2) {//计划延期或操作完成，更新server操作

            planInfo.setRemark(remark);

            if (action == 1) {
                planInfo.setCompleteTime(DateUtils.currentDateTimeMinute());
            } else if (action == 2) {
                planInfo.setCompleteTime("");
            }


            new UpdatePlanTask(activity, planInfo, new RequestListener<ResponseResult<PlanInfo>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(String... values) {

                }

                @Override
                public void onResult(ResponseResult<PlanInfo> response) {

                    // A null or failed response changes nothing in the list and shows no message.
                    if (response != null && response.success == true) {

                        closeOpenSwipe();

                        List<PlanInfo> planList = planGroups.get(groupKey);


                        if (planList != null) planList.remove(planInfo);

                        // A group left empty is removed, so no header without rows stays. For
                        // example, removing the only plan in a one-row group drops that key, and
                        // the adapter shows one group fewer.
                        if (planList != null && planList.size() != 0) {
                            planGroups.put(groupKey, planList);
                        } else {
                            planGroups.remove(groupKey);
                        }

                        // listType is the one the adapter reported for this row, passed back
                        // unchanged.
                        adapter.updateData(planGroups, listType);

                    }


                }
            }).execute();
        }
        // For any one action value, at most one of the two branches runs.
        if (action == 0) {//删除任务


            new DeletePlanTask(activity, planInfo.getPlanId(), new DeletePlanTask.DeletePlanCallback() {

                @Override
                public void onResult(boolean success) {

                    // Only the delete path tells the user about a failure.
                    if (success == false) {
                        TastyToast.makeText(activity, "请求失败，请稍后再试", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    } else {
                        closeOpenSwipe();

                        List<PlanInfo> planList = planGroups.get(groupKey);


                        if (planList != null) planList.remove(planInfo);

                        if (planList != null && planList.size() != 0) {
                            planGroups.put(groupKey, planList);
                        } else {
                            planGroups.remove(groupKey);
                        }

                        adapter.updateData(planGroups, listType);

                    }
                }
            }).execute();

        }

    }


    /**
     * listType 0 restarts at offset 0, and listType 1 continues after the rows the adapter holds;
     * any other value, or a null adapter, reuses the last offset. For example, with 23 rows shown
     * a load-more sends offset "23". With a keyword set, every status is searched ("ALL") and the
     * keyword is kept for later pages; without one, the tab's status is used.
     */
    private void loadPlans(int listType, final boolean refresh) {
        if (listType == 0) {
            offset = 0;
        } else if (listType == 1) {
            if (adapter != null) offset = adapter.getTotalChildCount();
        }

        requestPlans(TextUtils.isEmpty(keyword) ? status : "ALL", pageSize, keyword, "" + offset, refresh);
    }


    /**
     * Only ends a pull to refresh when there is no login token. An offset of "0" means a fresh
     * list: the adapter is cleared at once and planGroups is cleared when the result arrives.
     */
    private void requestPlans(final String status, String pageSize, String keyword, final String offset, final boolean refresh) {
        if (PlanUtils.isTokenEmpty()) {
            mPtrFrameLayout.refreshComplete();
            return;
        }

        // Emptying the adapter first means the previous rows do not stay visible while the new
        // first page loads.
        if ("0".equals(offset) && adapter != null) {
            adapter.updateData(new HashMap<String, List<PlanInfo>>(), status);
        }

        // The parameters shadow the fields of the same names. The status passed in, such as "ALL"
        // for a search, is what showPlans and the adapter receive.
        new ListPlanTask(activity, status, pageSize, keyword, offset, new RequestListener<ResponseResult<ListDataInfo<PlanInfo>>>() {
            @Override
            public void onStart() {
                // refresh only decides whether a blocking loading dialog appears; load-more passes
                // false and relies on the list footer.
                if (refresh) {
                    showLoadingDialog(null, true, false);
                }
            }

            @Override
            public void onProgress(String... values) {

            }

            @Override
            public void onResult(ResponseResult<ListDataInfo<PlanInfo>> response) {

                // The dialog and the pull-to-refresh header are closed on every result, failures
                // included, so neither stays up.
                closeLoadingDialog();

                mPtrFrameLayout.refreshComplete();
                if (response != null && response.success == true) {

                    List<PlanInfo> planInfos = response.resultObject.getRows();

                    // Later pages skip this, so showPlans appends to the groups already there.
                    if ("0".equals(offset)) { //offset等于0说明是初次启动或者刷新，重置planGroups
                        if (planGroups != null) {
                            planGroups.clear();
                        }
                    }

                    showPlans(planInfos, status);

                    // More pages remain while the rows held differ from the server's total. With a
                    // total of 23, two pages leave 20 held and load-more stays on; after the
                    // third, all 23 are held and it stops. With no adapter, no more pages are
                    // reported.
                    boolean isLoadMore = adapter != null ? (adapter.getTotalChildCount() != response.resultObject.getTotal()) : false;

                    // The first argument marks the result as empty when no group is left.
                    mLoadMoreContainer.loadMoreFinish(planGroups != null && planGroups.size() == 0, isLoadMore);
                }
            }
        }).execute();
    }


    /**
     * Merges one page of rows into planGroups rather than replacing it, so paging keeps the
     * earlier pages.
     */
    private void showPlans(List<PlanInfo> plans, String status) {
        if (planGroups == null || planGroups.size() == 0) {
            planGroups = new LinkedHashMap<String, List<PlanInfo>>();
        }

        boolean showAll = true;

        // Only the new rows are grouped here; the status and showAll flag are passed on to
        // PlanUtils, which does the grouping.
        LinkedHashMap<String, List<PlanInfo>> planGroups_tmp = PlanUtils.groupPlans(activity, plans, status, showAll);

        List<String> groupKeys = new ArrayList<String>(planGroups_tmp.keySet());

        // Existing keys get the new rows appended to their list, and new keys go after the
        // existing ones. For example, if page one gives group A ten rows and page two gives A
        // three and B two, A ends with 13 rows in its old place and B follows.
        for (int i = 0; i < groupKeys.size(); i++) {
            String key = groupKeys.get(i);

            List<PlanInfo> planGroup = planGroups.get(key);

            if (planGroup == null || planGroup.size() == 0) {
                planGroups.put(key, planGroups_tmp.get(key));
            } else { //已添加到planGroups,直接添加过去
                planGroup.addAll(planGroups_tmp.get(key));
                planGroups.put(key, planGroup);
            }

        }

        if (adapter != null) {

            // On the ING tab, groups are reordered by the four TaskPriority labels: important and
            // urgent, important not urgent, urgent not important, then neither. Any key that is
            // none of these sorts after all four.
            if ("ING".equals(status) && !planGroups.isEmpty()) {//正在进行中任务类别的排序
                List<String> newKeys = new ArrayList<String>(planGroups.keySet());

                Collections.sort(newKeys, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        String o1Str = (String) o1;
                        String o2Str = (String) o2;

                        if (StringUtils.TaskPriority.IMPORTANT_URGENT.getLabel().equals(o1Str) == true) { //1.重要而紧急的任务
                            return -1;
                        } else if (StringUtils.TaskPriority.IMPORTANT_URGENT.getLabel().equals(o2Str) == true) {
                            return 1;
                        } else if (StringUtils.TaskPriority.IMPORTANT_N_URGENT.getLabel().equals(o1Str) == true) {//2.重要不紧急的任务
                            return -1;
                        } else if (StringUtils.TaskPriority.IMPORTANT_N_URGENT.getLabel().equals(o2Str) == true) {
                            return 1;
                        } else if (StringUtils.TaskPriority.N_IMPORTANT_BUT_URGENT.getLabel().equals(o1Str) == true) {//3.紧急但不重要的任务
                            return -1;
                        } else if (StringUtils.TaskPriority.N_IMPORTANT_BUT_URGENT.getLabel().equals(o2Str) == true) {
                            return 1;
                        } else if (StringUtils.TaskPriority.N_IMPORTANT_N_URGENT.getLabel().equals(o1Str) == true) {//4.既不重要也不紧急的任务
                            return -1;
                        } else if (StringUtils.TaskPriority.N_IMPORTANT_N_URGENT.getLabel().equals(o2Str) == true) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                });


                // A LinkedHashMap's group order is its insertion order, so the sorted keys are put
                // into a new map, which then replaces planGroups.
                LinkedHashMap<String, List<PlanInfo>> newPlanGroups = new LinkedHashMap<String, List<PlanInfo>>();

                for (int i = 0; i < newKeys.size(); i++) {
                    String key = newKeys.get(i);

                    newPlanGroups.put(key, planGroups.get(key));
                }

                planGroups = newPlanGroups;
            }

            // status is the parameter, so a search hands the adapter "ALL".
            adapter.updateData(planGroups, status);

        }

        // On FINISHED only the first group is expanded; every other status, search included,
        // expands all groups.
        if (planGroups != null) {
            for (int i = 0; i < planGroups.keySet().size(); i++) {//展开所有分组
                if ("FINISHED".equals(status) && i == 0) {//已完成的类别展开最新记录分组
                    mListView.expandGroup(0);
                    break;
                } else {
                    mListView.expandGroup(i);
                }
            }
        }


    }

    private TextView titleView;
    private TextView rightView;
    private LinearLayout ll_leftIcon;

    /**
     * Fills the title bar with a title, a visible back area and a visible add button; their clicks
     * go to onClick.
     */
    private void initTitleBar() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText("计划");

        ll_leftIcon = findViewById(R.id.ll_leftIcon);

        TextView leftView = findViewById(R.id.tv_leftIcon);
        leftView.setText("返回");
        ll_leftIcon.setVisibility(View.VISIBLE);

        rightView = findViewById(R.id.tv_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(activity.getResources().getString(R.string.add));
    }

    /**
     * Sets up the list, paging, row actions and search, then selects the ING tab without loading
     * anything. The first load comes from onResume.
     */
    private void initContent() {
        if(planGroups != null){
            planGroups.clear();
        }
        //LoadMoreListView
        // cube-sdk names this useDefaultHeader; it adds the default load-more footer.
        mLoadMoreContainer.useDefaultHeader();

        // Keeps the refresh header shown for at least one second, even when the request returns
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);


        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // Pull to refresh is allowed only when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A pull reloads from offset 0 with the loading dialog; requestPlans closes the
                // header when the result arrives.
                loadPlans(0, true);
            }
        });

        mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

                // Reaching the list end fetches the page after the rows already held, without a
                // dialog.
                loadPlans(1, false);
            }
        });


        adapter = new PlanExpandableAdapter(activity, new PlanExpandableAdapter.PlanActionListener() {

            @Override
            public void onPlanAction(PlanInfo planInfo, final int groupPosition, final int childPosition, final int action, final String listType) {
                // Action 2 runs at once with an empty remark. Other actions first ask for input,
                // and the dialog's own action type, not the swiped one, is what gets applied.
                if (action == 2) {

                    applyPlanAction(groupPosition, childPosition, action, "", listType);

                } else {

                    dialog = DialogHelper.showActionDialog(getSupportFragmentManager(), action, new DialogHelper.InputCallback() {

                        @Override
                        public void onResult(String value, int actionType) {

                            applyPlanAction(groupPosition, childPosition, actionType, value, listType);
                        }
                    });
                }

            }
        });

        // Starts with no groups, so the adapter can be attached before any data arrives.
        adapter.updateData(new HashMap<String, List<PlanInfo>>(), "ING");
        mListView.setAdapter(adapter);
        // Group rows draw their own arrow (img_item), so the built-in indicator is removed.
        mListView.setGroupIndicator(null);

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                ImageView imgView = view.findViewById(R.id.img_item);

                // The arrow image's tag holds a Boolean that is flipped on each handled click.
                // While a swipe row is open, the click first closes it; when the tag is false, the
                // click is consumed with nothing else changed.
                if ((adapter != null) && (adapter.getOpenSwipeLayout() != null) && adapter.getOpenSwipeLayout().getOpenStatus() == SwipeLayout.Status.Open) {
                    adapter.getOpenSwipeLayout().close();

                    if (false == (boolean) imgView.getTag()) {
                        return true;
                    }
                }

                if (false == (boolean) imgView.getTag()) {
                    imgView.setBackgroundResource(R.drawable.icon_arrow_expanded);
                    imgView.setTag(true);
                } else {
                    imgView.setBackgroundResource(R.drawable.icon_arrow_d);
                    imgView.setTag(false);
                }

                mListView.collapseGroup(groupPosition);

                // Returning false leaves the list's own group click handling to run after this.
                return false;
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                String groupKey = (String) planGroups.keySet().toArray()[groupPosition];

                PlanInfo planInfo = planGroups.get(groupKey).get(childPosition);
                EditPlanAct.start(activity, planInfo);

                // Returning true consumes the click once the plan is opened for editing.
                return true;
            }
        });


        //添加监听
        search_editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId,
                                          KeyEvent event) {
                // Only the search key is handled. An empty query just hides the clear button and
                // shows the list, with no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (TextUtils.isEmpty(view.getText().toString())) {

                        editview_deletebtn.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                    } else {
                        KeyboardUtils.hideKeyboard(activity);

                        editview_deletebtn.setVisibility(View.VISIBLE);

                        // A search lists every status with the keyword from offset 0, which also
                        // clears the list shown; its later pages keep the keyword.
                        keyword = view.getText().toString();
                        requestPlans("ALL", pageSize, keyword, "0", true);

                    }
                    return true;
                }
                return false;
            }
        });


        // The initial tab is set without a request; onResume makes the first load.
        status = "ING";///默认进行中
        ll_doing_plan.setSelected(true);
        ll_unstart_plan.setSelected(false);
        ll_finish.setSelected(false);
        v_doing_plan.setVisibility(View.VISIBLE);
        v_unstart_plan.setVisibility(View.INVISIBLE);
        v_finish.setVisibility(View.INVISIBLE);


        // Reminders are refreshed only when there is a login token and a loaded user.
        if (!PlanUtils.isTokenEmpty()) {
            if (MpApplication.userInfo != null && MpApplication.userInfo.user != null) {//刷新当前用户的提醒设置
                ReminderUtils.refreshReminders(activity, MpApplication.userInfo.user.userId);
            }

        }
    }

    @BindView(R.id.search_editor)
    EditText search_editor;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.editview_deletebtn)
    ImageView editview_deletebtn;
    @BindView(R.id.cancel_btn)
    TextView cancel_btn;

    /**
     * Every title bar, tab and search control is routed here by view id.
     */
    @OnClick({R.id.ll_leftIcon, R.id.tv_right, R.id.ll_doing_plan, R.id.ll_unstart_plan, R.id.ll_finish, R.id.ll_search, R.id.cancel_btn, R.id.editview_deletebtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_leftIcon:

                finish();

                break;
            case R.id.editview_deletebtn:

                // Clearing the text does not reload; the results shown stay until cancel or a new
                // search.
                search_editor.setText("");

                break;

            case R.id.cancel_btn:
                resetSearch();
                break;

            // Swaps the search entry for an empty, focused editor with the keyboard up; nothing
            // loads until a search is submitted.
            case R.id.ll_search:

                ll_search.setVisibility(View.GONE);
                cancel_btn.setVisibility(View.VISIBLE);

                search_editor.setText("");
                search_editor.setVisibility(View.VISIBLE);
                search_editor.setSelected(true);
                search_editor.requestFocus();
                KeyboardUtils.showKeyboard(activity, search_editor);

                break;


            case R.id.ll_doing_plan:
                selectTab(0);
                break;

            case R.id.ll_unstart_plan:
                selectTab(1);
                break;


            case R.id.ll_finish:
                selectTab(2);
                break;


            // Opens EditPlanAct with no plan, and only after PlanUtils.checkLogin passes.
            case R.id.tv_right:

                if (PlanUtils.checkLogin(activity)) {
                    Intent intent = new Intent(activity, EditPlanAct.class);
                    startActivity(intent);
                }

                break;

            default:
                break;

        }
    }


    /**
     * Clears the groups and keyword before setting status, so the request starts the chosen tab at
     * offset 0 with no search. Indexes 0, 1 and 2 map to ING, TO_DO and FINISHED; any other index
     * only clears.
     */
    private void selectTab(int idx) {
        if (planGroups != null) planGroups.clear();
        keyword = "";

        switch (idx) {
            case 0://所有进行中的，当前计划
                status = "ING";
                ll_doing_plan.setSelected(true);
                ll_unstart_plan.setSelected(false);
                ll_finish.setSelected(false);
                v_doing_plan.setVisibility(View.VISIBLE);
                v_unstart_plan.setVisibility(View.INVISIBLE);
                v_finish.setVisibility(View.INVISIBLE);

                requestPlans(status, pageSize, "", "0", true);

                break;
            case 1://所有未开始的，待办计划
                status = "TO_DO";
                ll_doing_plan.setSelected(false);
                ll_unstart_plan.setSelected(true);
                ll_finish.setSelected(false);
                v_doing_plan.setVisibility(View.INVISIBLE);
                v_unstart_plan.setVisibility(View.VISIBLE);
                v_finish.setVisibility(View.INVISIBLE);

                requestPlans(status, pageSize, "", "0", true);
                break;
            case 2://所有已完成的，已完成计划
                status = "FINISHED";
                ll_doing_plan.setSelected(false);
                ll_unstart_plan.setSelected(false);
                ll_finish.setSelected(true);
                v_doing_plan.setVisibility(View.INVISIBLE);
                v_unstart_plan.setVisibility(View.INVISIBLE);
                v_finish.setVisibility(View.VISIBLE);

                requestPlans(status, pageSize, "", "0", true);
                break;
            default:
                break;
        }
    }


    /**
     * The adapter tracks the swipe row it opened; it is closed only when it is actually open.
     */
    private void closeOpenSwipe() { //关闭已展开的侧滑项
        if ((adapter != null) && (adapter.getOpenSwipeLayout() != null) && adapter.getOpenSwipeLayout().getOpenStatus() == SwipeLayout.Status.Open) {
            adapter.getOpenSwipeLayout().close();
        }
    }


    /**
     * Restores the search entry, hides the editor, clear and cancel buttons, and reloads the first
     * page.
     */
    void resetSearch() {
        KeyboardUtils.hideKeyboard(activity);

        search_editor.setText("");
        mListView.setVisibility(View.VISIBLE);
        search_editor.setVisibility(View.GONE);

        ll_search.setVisibility(View.VISIBLE);
        editview_deletebtn.setVisibility(View.GONE);
        cancel_btn.setVisibility(View.GONE);

        // keyword must be empty before loadPlans, so that the request uses the tab's status
        // instead of "ALL".
        keyword = "";
        loadPlans(0, true);//重新加载第一页
    }


}
