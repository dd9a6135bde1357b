/*
 * Shows ranking lists for day, week, month and year in a grouped RecyclerView with sticky headers
 * and pull-to-refresh. initRankList installs an adapter over an empty map, sets a child-click
 * handler and a refresh handler, and then starts the first request right away. Each RankListTask
 * result that succeeds clears rankData, refills it with the four lists and hands it to the
 * adapter. rankData is state shared by the request callback and the click handler: clicks turn a
 * group position back into a key by its insertion order. The title bar's left icon closes the
 * screen.
 */
package com.quariro.myplan.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.RankListTask;
import com.quariro.myplan.adapter.RankListAdapter;
import com.quariro.myplan.model.RankDataInfo;
import com.quariro.myplan.model.RankItemInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.UserInfo;
import com.quariro.myplan.view.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.quariro.myplan.view.groupedadapter.holder.BaseViewHolder;
import com.quariro.myplan.view.groupedadapter.widget.StickyHeaderLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class RankAct extends BaseActivity implements View.OnClickListener {
    /**
     * Insertion order is day, week, month, year; the child-click handler maps groupPosition to a
     * key by this order.
     */
    LinkedHashMap<String, List<RankItemInfo>> rankData = new LinkedHashMap<>();
    private RecyclerView rankListView;
    private PtrFrameLayout refreshLayout;
    private RankListAdapter rankAdapter;
    private LinearLayout leftIconLayout;
    private TextView leftIconText;
    private TextView titleText;
    private StickyHeaderLayout stickyLayout;

    /**
     * Always puts the four keys in the same order, so group 2, for example, resolves to the month
     * list.
     */
    private void fillRankData(RankDataInfo rankDataInfo) {
        rankData.put("日榜单", rankDataInfo.getDayRank());
        rankData.put("周榜单", rankDataInfo.getWeekRank());
        rankData.put("月榜单", rankDataInfo.getMonthRank());
        rankData.put("年榜单", rankDataInfo.getYearRank());
    }

    private void initTitleBar() {
        leftIconLayout = findViewById(R.id.ll_leftIcon);
        leftIconText = findViewById(R.id.tv_leftIcon);
        titleText = findViewById(R.id.tv_title);
        leftIconLayout.setOnClickListener(this);
        leftIconText.setText("小区");
        titleText.setText("排行榜");
        leftIconLayout.setVisibility(View.VISIBLE);
    }

    private void initData() {

    }

    private void initListeners() {

    }

    private void initRankList() {
        rankListView = findViewById(R.id.listview_rank);
        // Starts with an empty map; rows appear only after the first successful response calls
        // setData.
        rankAdapter = new RankListAdapter(activity,new HashMap<String,List<RankItemInfo>>());
        rankAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder,
                                     int groupPosition, int childPosition) {
                // Before any successful response the map is empty, so clicks are ignored instead
                // of indexing an empty key set.
                if(rankData==null||rankData.size()<=0){
                    return;
                }
                // Example: groupPosition 1 gives the second key, the week list; childPosition 3
                // then opens the profile of that list's fourth item's user.
                String rankKey = rankData.keySet().toArray()[groupPosition].toString();
                List<RankItemInfo> rankItems = rankData.get(rankKey);
                UserInfo userinfo = rankItems.get(childPosition).getUser();
                OthersInfoAct.start(activity,userinfo);
            }
        });
        rankListView.setAdapter(rankAdapter);
        rankListView.setLayoutManager(new LinearLayoutManager(activity));

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        stickyLayout = findViewById(R.id.sticky_layout);
        // Keeps the refresh header visible for at least 1000 ms, even when the response arrives
        // sooner.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll up any further, meaning
                // it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rankListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                requestRankData();
            }
        });

        // First load happens immediately on creation, without waiting for a pull.
        requestRankData();
    }

    private void requestRankData() {
        new RankListTask(activity, "",
                new RequestListener<ResponseResult<RankDataInfo>>() {

                    @Override
                    public void onStart() {
                        // Every request shows the loading dialog, pull refreshes included.
                        showLoadingDialog(null, true, false);
                    }

                    @Override
                    public void onResult(ResponseResult<RankDataInfo> response) {
                        closeLoadingDialog();
                        // refreshComplete runs on success and on failure alike, so the pull header
                        // is always released; on failure the old data stays on screen.
                        refreshLayout.refreshComplete();
                        if (response != null && response.success) {
                            RankDataInfo responseObject = response.resultObject;
                            // Clearing before refilling leaves the map holding only the latest
                            // response.
                            rankData.clear();
                            fillRankData(responseObject);
                            rankAdapter.setData(rankData);
                        }
                    }

                    @Override
                    public void onProgress(String... params) {
                    }
                }).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_leftIcon:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_act);
        // activity is assigned before initRankList, which passes it as the context to the adapter,
        // the layout manager and the task.
        activity = this;
        initTitleBar();
        initRankList();
        initData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
