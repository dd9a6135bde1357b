/*
 * Shows the user's plans in three status tabs (ING, TO_DO, FINISHED) as headed, collapsible groups
 * in a RecyclerView, with pull-to-refresh, scroll-driven paging, a keyword search across all
 * statuses, and per-plan update and delete actions. Tab taps, refreshes, searches and paging all
 * end in requestPlans, whose ListPlanTask reply goes to showPlans, which merges the page into
 * planGroups by header and hands the whole list to the adapter. planStatus, keyword, planGroups
 * and totalCount carry the state these paths share. Views are bound before initViews builds the
 * adapter.
 */
package com.quariro.myplan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quariro.myplan.R;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.adapter.GroupedPlanAdapter;
import com.quariro.myplan.helper.DialogHelper;
import com.quariro.myplan.model.ExpandableGroupEntity;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.DeletePlanTask;
import com.quariro.myplan.task.ListPlanTask;
import com.quariro.myplan.task.UpdatePlanTask;
import com.quariro.myplan.utils.DateUtils;
import com.quariro.myplan.utils.KeyboardUtils;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.utils.ReminderUtils;
import com.quariro.myplan.utils.StringUtils.TaskPriority;
import com.quariro.myplan.view.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.quariro.myplan.view.groupedadapter.holder.BaseViewHolder;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.quariro.myplan.view.recyclerview.EndlessRecyclerOnScrollListener;
import com.quariro.myplan.view.recyclerview.LoadingFooter;
import com.quariro.myplan.view.recyclerview.RecyclerViewStateUtils;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlanNewAct extends BaseActivity {
    private static final String TAG = PlanNewAct.class.getSimpleName();
    @BindView(R.id.ll_doing_plan)
    LinearLayout ll_doing_plan;
    @BindView(R.id.ll_unstart_plan)
    LinearLayout ll_unstart_plan;
    @BindView(R.id.ll_finish)
    LinearLayout ll_finish;
    @BindView(R.id.v_doing_plan)
    View v_doing_plan;
    @BindView(R.id.v_unstart_plan)
    View v_unstart_plan;
    @BindView(R.id.v_finish)
    View v_finish;
    @BindView(R.id.tv_nocontent)
    TextView tv_nocontent;
    @BindView(R.id.swipe_refresh_layout)
    PtrClassicFrameLayout mPtrFrameLayout;
    @BindView(R.id.lst_view)
    RecyclerView mListView;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.search_editor)
    EditText search_editor;
    @BindView(R.id.editview_deletebtn)
    ImageView editview_deletebtn;
    @BindView(R.id.cancel_btn)
    TextView cancel_btn;
    private LinearLayout leftIconLayout;    // 返回键布局
    private TextView titleView;             // 标题view
    private TextView rightTitleView;             // 右标题view
    /**
     * The merged groups the adapter shows: showPlans adds to it page by page, the update and
     * delete callbacks remove from it, and each then passes it to adapter.setData.
     */
    ArrayList<ExpandableGroupEntity> planGroups;
    GroupedPlanAdapter adapter;
    /**
     * Set to this in onCreate before anything else uses it; passed as the Context to tasks,
     * utilities and dialogs.
     */
    private FragmentActivity activity;
    /**
     * Offset of the next request, counted in plans rather than pages: 0 for a first page,
     * otherwise the number already shown, so with 10 plans shown the next request sends "10".
     */
    private int pageIndex = 0;
    private String pageSize = "10";
    /**
     * Total from the last successful list reply; the starting 10 lets paging run before any reply,
     * and a failed reply keeps the old value.
     */
    private int totalCount = 10;
    /**
     * Only the scroll listener writes and reads this.
     */
    private int loadedCount = 0;
    /**
     * Called when the list asks for a further page; it loads one, or marks the footer as the end
     * once every plan is shown.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // Skips the call while a page is already loading, so scrolling during a request sends
            // no second one.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mListView);
            if (state == LoadingFooter.State.Loading) {
                return;
            }

            // Counts the plans shown against the server's total of plans; with 25 of 30 shown,
            // 25 < 30 keeps paging.
            loadedCount = adapter != null ? adapter.getTotalChildCount() : 0;
            if (loadedCount < totalCount) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(activity, mListView, 10, LoadingFooter.State.Loading, null);
                // Request type 1 takes the offset from the plans shown and keeps the current
                // keyword, so search results page too.
                loadPlanPage(1, false);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(activity, mListView, 10, LoadingFooter.State.TheEnd, null);
            }
        }
    };
    /**
     * The last action dialog opened from the adapter, kept so onResume and onDestroy can dismiss
     * it.
     */
    DialogFragment dialog;

    /**
     * Single handler for the tabs, title bar buttons and search controls; ButterKnife routes all
     * eight ids here.
     */
    @OnClick({R.id.ll_doing_plan, R.id.ll_unstart_plan, R.id.ll_finish,
            R.id.ll_leftIcon, R.id.ll_search, R.id.editview_deletebtn, R.id.cancel_btn, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_doing_plan:
                selectTab(0);
                break;
            case R.id.ll_unstart_plan:
                selectTab(1);
                break;
            case R.id.ll_finish:
                selectTab(2);
                break;
            case R.id.ll_leftIcon:
                finish();
                break;
            // Only opens the search field and keyboard; nothing is requested until the keyboard's
            // search action fires.
            case R.id.ll_search:
                ll_search.setVisibility(View.GONE);
                cancel_btn.setVisibility(View.VISIBLE);
                search_editor.setText("");
                search_editor.setVisibility(View.VISIBLE);
                search_editor.setSelected(true);
                search_editor.requestFocus();
                KeyboardUtils.showKeyboard(activity, search_editor);
                break;
            case R.id.editview_deletebtn:
                // Clears the text only; the keyword and the shown results stay until the next
                // search or cancel.
                search_editor.setText("");
                break;
            case R.id.cancel_btn:
                resetSearch();
                break;
            case R.id.tv_right:
                // Opening the editor requires a login, checked by PlanUtils.checkLogin.
                if (PlanUtils.checkLogin(activity)) {
                    startActivity(new Intent(activity, EditPlanAct.class));
                }
                break;
        }
    }

    /**
     * Returns the search bar to its closed state and reloads the current tab's first page with the
     * loading dialog.
     */
    void resetSearch() {
        KeyboardUtils.hideKeyboard(activity);
        search_editor.setText("");
        mListView.setVisibility(View.VISIBLE);
        search_editor.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        editview_deletebtn.setVisibility(View.GONE);
        cancel_btn.setVisibility(View.GONE);
        // keyword must be empty before loadPlanPage, which otherwise requests "ALL" filtered by
        // the old keyword.
        keyword = "";
        loadPlanPage(0, true);
    }

    /**
     * Current tab's status, sent with every list and paging request; a search and its later pages
     * send "ALL" in its place.
     */
    private String planStatus = "ING";
    /** The keyword of the search shown, "" when the tab's own list is shown. */
    private String keyword = "";

    /**
     * Switches to tab 0 (ING), 1 (TO_DO) or 2 (FINISHED), drops any search, empties the shown list
     * and requests that status from offset 0; any other index only clears the list and keyword.
     */
    private void selectTab(int index) {
        keyword = "";
        //clear adapter and data
        if (planGroups != null) {
            planGroups.clear();
        }
        if (adapter != null) {
            adapter.clearGroups();
        }
        // Detaches the old tab's rows from the list right away.
        if (mListView != null && mListView.getAdapter() != null) {
            mListView.removeAllViews();
        }
        switch (index) {
            case 0:
                planStatus = "ING";
                ll_doing_plan.setSelected(true);
                ll_unstart_plan.setSelected(false);
                ll_finish.setSelected(false);
                v_doing_plan.setVisibility(View.VISIBLE);
                v_unstart_plan.setVisibility(View.INVISIBLE);
                v_finish.setVisibility(View.INVISIBLE);
                // Offset "0" makes requestPlans empty the adapter now and planGroups on a
                // successful reply.
                requestPlans(planStatus, pageSize, "", "0", true);
                break;
            case 1:
                planStatus = "TO_DO";
                ll_doing_plan.setSelected(false);
                ll_unstart_plan.setSelected(true);
                ll_finish.setSelected(false);
                v_doing_plan.setVisibility(View.INVISIBLE);
                v_unstart_plan.setVisibility(View.VISIBLE);
                v_finish.setVisibility(View.INVISIBLE);
                requestPlans(planStatus, pageSize, "", "0", true);
                break;
            case 2:
                planStatus = "FINISHED";
                ll_doing_plan.setSelected(false);
                ll_unstart_plan.setSelected(false);
                ll_finish.setSelected(true);
                v_doing_plan.setVisibility(View.INVISIBLE);
                v_unstart_plan.setVisibility(View.INVISIBLE);
                v_finish.setVisibility(View.VISIBLE);
                requestPlans(planStatus, pageSize, "", "0", true);
                break;
            default:
                break;
        }
    }

    /**
     * Applies an action to the plan at the given position. States 1 and 2 store summary as the
     * remark and send an UpdatePlanTask; 1 stamps the current minute as the complete time and 2
     * clears it. State 0 sends a DeletePlanTask, and any other state does nothing. On success the
     * plan leaves the shown list, and listStatus is passed on to the adapter.
     */
    private void updatePlanState(final int groupPosition, final int childPosition, int state, String summary, final String listStatus) {
        // The plan is fetched before the request so the callbacks can remove this same object from
        // planGroups, where List.remove matches it by equals.
        final PlanInfo planInfo = adapter.getChildInfo(groupPosition, childPosition);
        if (state == 1 || state == 2) {
            planInfo.setRemark(summary);
            if (state == 1) {
                planInfo.setCompleteTime(DateUtils.currentDateTimeMinute());
            } else if (state == 2) {
                planInfo.setCompleteTime("");
            }
            new UpdatePlanTask(activity, planInfo, new RequestListener<ResponseResult<PlanInfo>>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(ResponseResult<PlanInfo> result) {
                    if (result != null && result.success) {
                        //get group
                        ExpandableGroupEntity groupEntity = groupPosition < planGroups.size() ? planGroups.get(groupPosition) : null;
                        List<PlanInfo> children = groupEntity != null ? groupEntity.getChildren() : null;
                        //remove child plan
                        if (children != null) children.remove(planInfo);
                        // A group left with no plans, or one not found, is dropped: a group
                        // holding one plan disappears once that plan is removed, and remove(null)
                        // leaves the list as it is.
                        if (children == null || children.size() == 0) {
                            planGroups.remove(groupEntity);
                        }
                        adapter.setData(planGroups, listStatus);
                    }
                }

                @Override
                public void onProgress(String... values) {

                }
            }).execute();
        }
        //delete
        if (state == 0) {
            // Deletion sends only the plan id; a failure shows a toast saying the request failed
            // and to try again later, and leaves the list untouched.
            new DeletePlanTask(activity, planInfo.getPlanId(), new DeletePlanTask.DeletePlanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (!result) {
                        TastyToast.makeText(activity, "请求失败，请稍后再试", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    } else {
                        //get group
                        ExpandableGroupEntity groupEntity = groupPosition < planGroups.size() ? planGroups.get(groupPosition) : null;
                        List<PlanInfo> children = groupEntity != null ? groupEntity.getChildren() : null;
                        //remove child plan
                        if (children != null) children.remove(planInfo);
                        if (children == null || children.size() == 0) {
                            planGroups.remove(groupEntity);
                        }
                        adapter.setData(planGroups, listStatus);
                    }
                }
            }).execute();
        }
    }

    /**
     * Maps requestType to an offset: 0 restarts at 0, and 1 continues after the plans shown, so
     * groups of 4, 3 and 3 plans give offset "10". Other values, or 1 without an adapter, reuse
     * the previous pageIndex. A non-empty keyword requests "ALL" instead of the tab's status.
     */
    private void loadPlanPage(int requestType, boolean showLoading) {
        if (requestType == 0) {
            pageIndex = 0;
        } else if (requestType == 1) {
            if (adapter != null) {
                pageIndex = adapter.getTotalChildCount();
            }
        }
        requestPlans(TextUtils.isEmpty(keyword) ? planStatus : "ALL", pageSize, keyword, pageIndex + "", showLoading);
    }

    /**
     * Sends one ListPlanTask for status from offset, filtered by prefixFilter; on success the rows
     * go to showPlans and the server's total into totalCount.
     */
    private void requestPlans(final String status, String pageSize, String prefixFilter, final String offset, final boolean showLoading) {
        // Without a login token no list is loaded and only the refresh spinner is stopped.
        if (!PlanUtils.isTokenEmpty()) {
            // A first-page request clears the adapter right away under the new status, so old rows
            // are not shown while waiting.
            if ("0".equals(offset) && adapter != null) {
                adapter.setData(new ArrayList<ExpandableGroupEntity>(), status);
            }

            new ListPlanTask(activity, status, pageSize, prefixFilter, offset, new RequestListener<ResponseResult<ListDataInfo<PlanInfo>>>() {
                @Override
                public void onStart() {
                    if (showLoading) {
                        showLoadingDialog(null, true, false);
                    }
                }

                @Override
                public void onResult(ResponseResult<ListDataInfo<PlanInfo>> result) {
                    // The loading dialog is closed on every reply, including null or failed ones.
                    closeLoadingDialog();
                    // Stops the pull-to-refresh indicator and the footer's loading on every reply,
                    // success or not.
                    mPtrFrameLayout.refreshComplete();
                    RecyclerViewStateUtils.setFooterViewState(mListView, LoadingFooter.State.Normal);
                    if (result != null && result.success) {
                        List<PlanInfo> plans = result.resultObject.getRows();
                        // Only a first page discards planGroups, so later pages merge into the
                        // groups already shown.
                        if ("0".equals(offset)) {
                            if (planGroups != null) {
                                planGroups.clear();
                            }
                        }
                        showPlans(plans, status);
                        // Read afterwards by the scroll listener to decide whether more pages
                        // exist.
                        totalCount = result.resultObject.getTotal();
                    }
                }

                @Override
                public void onProgress(String... values) {

                }
            }).execute();
        } else {
            mPtrFrameLayout.refreshComplete();
        }
    }

    /**
     * Merges one page of plans into planGroups and shows the result; the page's groups come from
     * PlanUtils.groupPlansExpandable for the given status.
     */
    private void showPlans(List<PlanInfo> plans, String status) {
        // A null or empty list is replaced by a new one, so planGroups is not null after this.
        if (planGroups == null || planGroups.size() == 0) {
            planGroups = new ArrayList<>();
        }
        ArrayList<ExpandableGroupEntity> lstGroups = PlanUtils.groupPlansExpandable(activity, plans, status, true);
        //展开/收起
        ExpandableGroupEntity planGroup;
        for (int i = 0; i < lstGroups.size(); i++) {
            planGroup = lstGroups.get(i);
            // In FINISHED only the first group opens expanded; under other statuses every group
            // opens expanded.
            if ("FINISHED".equals(status) && i != 0) {
                planGroup.setExpand(false);
            } else {
                planGroup.setExpand(true);
            }
            //去掉重复数据
            List<PlanInfo> children = new ArrayList<>();
            for (int j = 0; j < planGroups.size(); j++) {
                if (planGroup.getHeader().equals(planGroups.get(j).getHeader())) {
                    children = planGroups.get(j).getChildren();
                    break;
                }
            }
            // An existing group with no plans counts as no match, so the page group is added as a
            // further entry.
            if (children == null || children.size() == 0) {
                //加载在最后加新数据
                planGroups.add(planGroup);
            } else {
                children.addAll(planGroup.getChildren());
            }
        }
        // Without an adapter the merged groups are kept but not shown.
        if (adapter != null) {
            //进行中的计划，按优先级排序
            if ("ING".equals(status) && !planGroups.isEmpty()) {
                Collections.sort(planGroups, new Comparator<ExpandableGroupEntity>() {
                    @Override
                    public int compare(ExpandableGroupEntity o1, ExpandableGroupEntity o2) {
                        return compareGroups(o1, o2);
                    }

                    // Ranks headers in the order IMPORTANT_URGENT, IMPORTANT_N_URGENT,
                    // N_IMPORTANT_BUT_URGENT, N_IMPORTANT_N_URGENT, testing o1 before o2 at each
                    // level. For o1 N_IMPORTANT_N_URGENT and o2 IMPORTANT_N_URGENT, the fourth
                    // test returns 1, placing o2 first.
                    public int compareGroups(ExpandableGroupEntity o1, ExpandableGroupEntity o2) {
                        int result = -1;
                        String header1 = o1.getHeader();
                        String header2 = o2.getHeader();
                        if (TaskPriority.IMPORTANT_URGENT.getLabel().equals(header1)) {
                            result = -1;
                        } else if (TaskPriority.IMPORTANT_URGENT.getLabel().equals(header2)) {
                            result = 1;
                        } else if (TaskPriority.IMPORTANT_N_URGENT.getLabel().equals(header1)) {
                            result = -1;
                        } else if (TaskPriority.IMPORTANT_N_URGENT.getLabel().equals(header2)) {
                            result = 1;
                        } else if (TaskPriority.N_IMPORTANT_BUT_URGENT.getLabel().equals(header1)) {
                            result = -1;
                        } else if (TaskPriority.N_IMPORTANT_BUT_URGENT.getLabel().equals(header2)) {
                            result = 1;
                        } else if (TaskPriority.N_IMPORTANT_N_URGENT.getLabel().equals(header1)) {
                            result = -1;
                        } else if (TaskPriority.N_IMPORTANT_N_URGENT.getLabel().equals(header2)) {
                            result = 1;
                        }
                        return result;
                    }
                });
            }
            //加载在最后加新数据
            adapter.setData(planGroups, status);
        }
    }

    /**
     * Fills the shared title bar, which is not bound through ButterKnife; it reads resources
     * through activity, so onCreate must set that field first.
     */
    private void initTitleBar() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText("计划");

        leftIconLayout = findViewById(R.id.ll_leftIcon);
        TextView leftIconTxtView = findViewById(R.id.tv_leftIcon);
        leftIconTxtView.setText("返回");
        leftIconLayout.setVisibility(View.VISIBLE);

        rightTitleView = findViewById(R.id.tv_right);
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText(activity.getResources().getString(R.string.add));
    }

    /**
     * Sets up refresh, search, the initial ING tab look and the adapter with its listeners, then
     * attaches the adapter and scroll listener to the list; it relies on ButterKnife having bound
     * the fields.
     */
    private void initViews() {
        if (planGroups != null) {
            planGroups.clear();
        }

        // The refresh indicator stays for at least 1000 ms even when the reply is faster.
        mPtrFrameLayout.setLoadingMinTime(1000);
        final PtrHandler ptrHandler = new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads from offset 0 with the current keyword, so a pull during a search
                // refreshes the search results.
                loadPlanPage(0, true);
            }
        };
        mPtrFrameLayout.setPtrHandler(ptrHandler);

        search_editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is consumed; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empty text sends no request and leaves keyword as it was.
                    if (TextUtils.isEmpty(v.getText().toString())) {
                        editview_deletebtn.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        KeyboardUtils.hideKeyboard(activity);
                        editview_deletebtn.setVisibility(View.VISIBLE);
                        // A search covers every status ("ALL") from offset 0, filtered by the
                        // typed text, which its later pages keep.
                        keyword = v.getText().toString();
                        requestPlans("ALL", pageSize, keyword, "0", true);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Sets the ING tab's look without requesting; onResume loads the list.
        planStatus = "ING";
        ll_doing_plan.setSelected(true);
        ll_unstart_plan.setSelected(false);
        ll_finish.setSelected(false);
        v_doing_plan.setVisibility(View.VISIBLE);
        v_unstart_plan.setVisibility(View.INVISIBLE);
        v_finish.setVisibility(View.INVISIBLE);

        // Reminders are refreshed only when a token exists and the user info is loaded.
        if (!PlanUtils.isTokenEmpty() && MpApplication.userInfo != null && MpApplication.userInfo.user != null) {
            ReminderUtils.refreshReminders(activity, MpApplication.userInfo.user.userId);
        }

        adapter = new GroupedPlanAdapter(this, new ArrayList<ExpandableGroupEntity>(), new GroupedPlanAdapter.PlanActionListener() {
            @Override
            public void onPlanAction(final PlanInfo planInfo, final int groupPosition, final int childPosition, int action, final String planState) {
                // Action 2 goes straight to updatePlanState with an empty summary; other actions
                // first open a dialog whose callback supplies the summary and the action to apply.
                if (action == 2) {
                    //直接更新，不弹意见框
                    updatePlanState(groupPosition, childPosition, action, "", planState);
                } else {
                    dialog = DialogHelper.showActionDialog(getSupportFragmentManager(), action, new DialogHelper.InputCallback() {

                        @Override
                        public void onResult(String summary, int actionType) {
                            updatePlanState(groupPosition, childPosition, actionType, summary, planState);
                        }
                    });
                }
            }
        });
        //每个组的第一级子项被点击事件
        adapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                //刷新视图
                GroupedPlanAdapter planAdapter = (GroupedPlanAdapter) adapter;
                // Expands or collapses the tapped group in place.
                if (planAdapter.isGroupExpanded(groupPosition)) {
                    planAdapter.collapseGroupQuietly(groupPosition);
                } else {
                    planAdapter.expandGroupQuietly(groupPosition);
                }
            }
        });
        //各个组的各个子项被点击事件
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                GroupedPlanAdapter planAdapter = (GroupedPlanAdapter) adapter;
                PlanInfo planInfo = planAdapter.getChildInfo(groupPosition, childPosition);
                // Tapping a plan opens it in EditPlanAct.
                EditPlanAct.start(activity, planInfo);
            }
        });

        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(activity));
        // The scroll listener drives the loading of further pages.
        mListView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is set first because initTitleBar uses it; setContentView precedes the view
        // lookups, and ButterKnife.bind comes before initViews, which uses the bound fields.
        activity = this;
        setContentView(R.layout.plan_new_act);
        initTitleBar();
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses an action dialog that may still be open.
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(dialog!=null){
            dialog.dismiss();
        }
        resetSearch();
        requestPlans(planStatus, pageSize, "", "0", true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
