/*
 * Shows a paged list of posts for the user id passed in the fragment arguments, with
 * pull-to-refresh and load-more at the bottom. initViews wires the refresh handler, the adapter
 * chain and the scroll listener, then loads the first page. loadPosts fetches a page through
 * ListPostTask. Its callback merges the rows into posts, updates totalCount and posts a message to
 * handler, which sets the list footer's state. The scroll listener and the retry footer both
 * request further pages.
 */
package com.quariro.myplan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quariro.myplan.R;
import com.quariro.myplan.adapter.PostListAdapter;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.Posts;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.task.ListPostTask;
import com.quariro.myplan.net.callback.RequestListener;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.quariro.myplan.view.recyclerview.EndlessRecyclerOnScrollListener;
import com.quariro.myplan.view.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.quariro.myplan.view.recyclerview.LoadingFooter;
import com.quariro.myplan.view.recyclerview.RecyclerViewStateUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherPostsFragment extends BaseFrag{
    @BindView(R.id.mListView)
    RecyclerView mListView;
    @BindView(R.id.mPtrFrameLayout)
    PtrClassicFrameLayout mPtrFrameLayout;

    PostListAdapter adapter;
    /**
     * The start index sent with each request. It is reset to 0 for a first load or refresh, and
     * taken from the adapter's item count when loading more.
     */
    int offset=0;
    String pageSize="10";
    String postUseId="";
    List<Posts> posts;
    private View rootView;
    Activity hostActivity;
    /**
     * totalCount is 10 only until the first successful result replaces it with the server's total.
     * loadedCount is recomputed from posts on each load-more check.
     */
    private int totalCount = 10;
    private int loadedCount = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity=getActivity();
            // Setup any handles to view objects here
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.community_frag, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        }
        onViewReady();
        return rootView;
    }

    private void onViewReady() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root view is detached from its old parent, so returning it again from
        // onCreateView does not hand back a view that still has a parent.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /*UI初始化代码*/
    private void initViews(){
        Bundle bundle=getArguments();
        if (bundle!=null){
            postUseId=bundle.getString("postUseId");
        }
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list itself cannot scroll further up, that
                // is, when it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadPosts(0,  postUseId, true);
            }
        });
        adapter=new PostListAdapter(hostActivity,new ArrayList<Posts>());
        // The post adapter is wrapped so a loading footer can be attached. Load-more offsets are
        // read from the inner adapter, not from this wrapper.
        HeaderAndFooterRecyclerViewAdapter mAdapter=new HeaderAndFooterRecyclerViewAdapter(adapter);
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(hostActivity));
        mListView.addOnScrollListener(scrollListener);
        loadPosts(0,  postUseId, true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private EndlessRecyclerOnScrollListener scrollListener=new EndlessRecyclerOnScrollListener(){
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // 1 it's on loading, so don't trigger again.
            if(RecyclerViewStateUtils.getFooterViewState(mListView) == LoadingFooter.State.Loading) {
                return;
            }

            // 2 calculate the loadedCount of loaded posts
            if (posts!=null){
                loadedCount=posts.size();
            }else{
                loadedCount = 0;
            }

            // 3 check if it has reached the end
            if(loadedCount < totalCount) {
                RecyclerViewStateUtils.setFooterViewState(hostActivity, mListView, 10, LoadingFooter.State.Loading, null);
                loadPosts(1,  postUseId, false);
            } else {
                RecyclerViewStateUtils.setFooterViewState(hostActivity, mListView, 10, LoadingFooter.State.TheEnd, null);
            }
        }


    };

    /**
     * Callback results reach the footer through these message codes. -3 shows a network-error
     * footer whose tap retries, and -1 returns the footer to its normal state.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -3:
                    RecyclerViewStateUtils.setFooterViewState(hostActivity, mListView, 10, LoadingFooter.State.NetWorkError, retryListener);
                    break;
                case -1:
                    RecyclerViewStateUtils.setFooterViewState(mListView, LoadingFooter.State.Normal);
                    break;
            }
        }
    };

    private void loadPosts(int mode, final String userId, final boolean loading){
        /*模式， 0初始加载或刷新，1 加载更多*/
        if (mode==0){
            offset=0;
        }else if(mode==1){
            if(adapter!=null){
                offset=adapter.getItemCount();
            }
        }
        ListPostTask task=new ListPostTask(hostActivity, pageSize, offset + "", userId, "", new RequestListener<ResponseResult<ListDataInfo<Posts>>>() {
            @Override
            public void onStart() {
                // Only first loads and refreshes show the loading indicator; load-more relies on
                // the footer instead.
                if(loading) {
                    showLoading("", true, false);
                }
            }

            @Override
            public void onProgress(String... values) {

            }

            /**
             * 需要更新 posts，
             * @param result
             */
            @Override
            public void onResult(ResponseResult<ListDataInfo<Posts>> result) {
                // The loading and refresh indicators are cleared on every result, success or
                // failure, before the list is touched.
                dismissLoading();
                mPtrFrameLayout.refreshComplete();
                if (result!=null&&result.success){
                    // A result for mode 0 replaces the list rather than appending to it, so a
                    // refresh does not duplicate posts.
                    if (mode==0&&posts!=null) posts.clear();
                    List<Posts> rows=result.resultObject.getRows();
                    if (posts!=null){
                        posts.addAll(rows);
                    }else{
                        // On the first success, posts becomes the returned list itself, and later
                        // pages are added to that same list.
                        posts=rows;
                    }
                    adapter.setPosts(posts);
                    totalCount=result.resultObject.getTotal();
                    handler.sendEmptyMessage(-1);
                }else{
                    handler.sendEmptyMessage(-3);
                }
            }
        });
        task.execute();
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry always asks for the next page (mode 1) at the current adapter offset, without
            // the loading indicator.
            RecyclerViewStateUtils.setFooterViewState(hostActivity, mListView, 10, LoadingFooter.State.Loading, null);
            loadPosts(1,  postUseId, false);
        }
    };
}
