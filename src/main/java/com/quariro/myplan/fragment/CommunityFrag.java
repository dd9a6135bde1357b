/*
 * Shows the community feed: a pull-to-refresh list of posts under a header with an image carousel
 * and a tab row, plus a title bar button for writing a post. The root view is built once and
 * reused. initList sets up the adapters, paging and refresh, then starts the banner and first page
 * loads. loadPosts either replaces the list from offset 0 or appends from the adapter's count, and
 * posts the outcome to a Handler that sets the footer to normal or to a network error with retry.
 * A local refresh broadcast reloads the first page.
 */
package com.quariro.myplan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quariro.myplan.R;

import com.quariro.myplan.activity.CommunityDetailAct;
import com.quariro.myplan.activity.EditPostAct;
import com.quariro.myplan.activity.WebBrowserAct;
import com.quariro.myplan.adapter.CategoryAdapter;
import com.quariro.myplan.adapter.PostListAdapter;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.Posts;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.task.ListBannerTask;
import com.quariro.myplan.task.ListPostTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.utils.PlanUtils;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.quariro.myplan.view.recyclerview.EndlessRecyclerOnScrollListener;
import com.quariro.myplan.view.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.quariro.myplan.view.recyclerview.LoadingFooter;
import com.quariro.myplan.view.recyclerview.RecyclerViewStateUtils;
import com.quariro.myplan.view.recyclerview.RecyclerViewUtils;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class CommunityFrag extends BaseFrag implements View.OnClickListener {

    private static final String TAG = CommunityFrag.class.getSimpleName();

    /**
     * These three fields are filled from the root view when ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.mListView)
    RecyclerView mListView;
    RecyclerView headerRecyclerView;
    @BindView(R.id.ll_noContent)
    LinearLayout ll_nocontent;
    @BindView(R.id.mPtrFrameLayout)
    PtrClassicFrameLayout mPtrFrameLayout;

    Banner bannerView;

    /**
     * Start index sent with the next page request; reset to 0 on refresh and taken from the
     * adapter count when appending.
     */
    int offset = 0;
    String pageSize = "10";
    /**
     * Accumulated rows: null until the first successful load, then the first page's list itself,
     * which later pages extend in place.
     */
    List<Posts> posts;
    List<com.quariro.myplan.model.Banner> banners;
    String filterType = "";
    String searchKey = "";
    String sortType = "";

    PostListAdapter postAdapter;

    private Activity activity;// 上下文
    private TextView titleText;
    private TextView rightText;
    private RefreshReceiver refreshReceiver;

    private View rootView;

    /**
     * Total reported by the server; it starts at 10, so a scroll to the end before any result
     * arrives can still ask for more.
     */
    private int totalCount = 10;
    private int loadedCount = 0;
    /**
     * Runs when the list is scrolled to its end. The call is ignored while the footer is already
     * loading; otherwise the next page is requested only if fewer rows are loaded than the
     * reported total, and the end footer is shown if not. With 20 loaded of 25 it loads more, and
     * with 25 of 25 it shows the end.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(){
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // 设置正在加载更多
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mListView);
            if(state == LoadingFooter.State.Loading) {
                return;
            }

            loadedCount = posts != null ?  posts.size() : 0;
            if (loadedCount < totalCount) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(activity, mListView, 10, LoadingFooter.State.Loading, null);
                loadPosts(1, false);
            } else {
                // the end
                RecyclerViewStateUtils.setFooterViewState(activity, mListView, 10, LoadingFooter.State.TheEnd, null);
            }
        }
    };


    /**
     * Receives result codes from loadPosts: -3 shows the network error footer with retry, -1 puts
     * the footer back to normal, and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -3:
                    //网络问题
                    RecyclerViewStateUtils.setFooterViewState(activity, mListView, 10, LoadingFooter.State.NetWorkError, retryClickListener);
                    break;
                case -1:
                    RecyclerViewStateUtils.setFooterViewState(mListView, LoadingFooter.State.Normal);
                    break;
            }
        }
    };

    /**
     * Retry puts the footer back into loading and requests the next page again.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RecyclerViewStateUtils.setFooterViewState(activity, mListView, 10,LoadingFooter.State.Loading, null);

            loadPosts(1, false);
        }
    };

    public CommunityFrag() {
        // Required empty public constructor
    }

    /**
     * Mode 0 reloads from the start and mode 1 appends after the rows already shown; showLoading
     * decides whether the progress indicator appears when the request starts. The offset is fixed
     * before the task is created.
     */
    private void loadPosts(final int mode, final boolean showLoading){

        if(mode == 0) {
            offset = 0;
        }else if(mode == 1){
            if(null != postAdapter) {
              // The inner adapter's item count becomes the start index of the next page.
              offset = postAdapter.getItemCount();
            }
        }

        ListPostTask task = new ListPostTask(activity, pageSize, offset + "", "", "", new RequestListener<ResponseResult<ListDataInfo<Posts>>>() {
            @Override
            public void onProgress(String... values) {
            }

            @Override
            public void onStart() {
                if(showLoading) {
                    showLoading("", true, false);
                }
            }

            @Override
            public void onResult(ResponseResult<ListDataInfo<Posts>> result) {

                // The loading indicator and the pull-to-refresh state end on both success and
                // failure.
                dismissLoading();
                mPtrFrameLayout.refreshComplete();

                if (null != result && result.success) {

                    // On a refresh the old rows are cleared only after the new page has arrived,
                    // so a failed refresh keeps the current list.
                    if(mode == 0 && posts != null) {
                        posts.clear();
                    }
                    List<Posts> rows = result.resultObject.getRows();
                    if (posts != null) {
                      posts.addAll(rows);
                    }else {
                      // The first page's list is adopted as is, so later pages are appended to
                      // that same list object.
                      posts = rows;
                    }

                    // The adapter always gets the whole accumulated list, not just the new page.
                    postAdapter.setPosts(posts);

                    // The server total drives the paging check in the scroll listener.
                    totalCount = result.resultObject.getTotal();
                    handler.sendEmptyMessage(-1);

                } else {
                    // Any failed or null result ends in the network error footer, whatever the
                    // cause.
                    handler.sendEmptyMessage(-3);

                }
            }
        });
        task.execute();
    }

    private void initTitleBar(View contentView) {
        titleText = contentView.findViewById(R.id.tv_title);
        titleText.setText("小区");
        rightText = contentView.findViewById(R.id.tv_right);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(activity.getResources().getString(R.string.add_post));
        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The post editor opens only when the login check passes.
                if(PlanUtils.checkLogin(activity)) {
                    EditPostAct.start(activity);
                }
            }
        });
    }

    private void initList(){

        // The refresh header stays up for at least one second even if the request returns sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull to refresh starts only when the list can't scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                loadPosts(0, true);
            }
        });

        // The post adapter starts empty and is wrapped so a header view can sit above the posts.
        postAdapter = new PostListAdapter(activity, new ArrayList<Posts>());
        HeaderAndFooterRecyclerViewAdapter adapter = new HeaderAndFooterRecyclerViewAdapter(postAdapter);

        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(activity));

        //添加navigation item作为头部
        View header = createHeaderView();
        RecyclerViewUtils.setHeaderView(mListView, header);

        mListView.addOnScrollListener(scrollListener);

        // These loads run only on the first view creation, since initList is called inside the
        // rootView null check.
        loadBanners();
        loadPosts(0, true);
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshReceiver();
        // The receiver checks for the same action string, so senders must use exactly this one.
        IntentFilter filter = new IntentFilter("CommunityFrag.reflesh");
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, filter);

    }

    private void unregisterRefreshReceiver() {
        // Registration happens on every onCreateView and this runs in onDestroyView, so each
        // registration is paired with one unregister.
        if(refreshReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
        }
    }

    private View createHeaderView(){

        // Inflated without a parent; RecyclerViewUtils then places it as the list header.
        View header = LayoutInflater.from(activity).inflate(R.layout.posts_list_head, null);

        //轮播效果
        bannerView = header.findViewById(R.id.banner);
        initBanner();

        List<String> tabs = new ArrayList<>();
        // The header's tab row holds one fixed tab.
        tabs.add("排行榜");

        headerRecyclerView = header.findViewById(R.id.list_view);
        headerRecyclerView.setBackgroundColor(Color.WHITE);
        headerRecyclerView.setVisibility(View.VISIBLE);
        CategoryAdapter adapter = new CategoryAdapter(activity, tabs);
        headerRecyclerView.setAdapter(adapter);
        headerRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        return header;
    }

    /**
     * 初始化banner
     */
    private void initBanner(){

        //设置banner样式
        bannerView.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        bannerView.setImageLoader(new BannerImageLoader());
        //设置banner动画效果
        bannerView.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        bannerView.isAutoPlay(true);
        //设置轮播时间
        bannerView.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        bannerView.setIndicatorGravity(BannerConfig.CENTER);

        //设置点击事件
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks before the banners arrive are ignored. An internal post banner with a
                // non-empty post id opens the post detail screen, and a web page banner with a
                // non-empty URL opens the in-app browser; other types do nothing.
                if(banners != null){
                    com.quariro.myplan.model.Banner banner = banners.get(position);
                    if("INTERNAL_POST".equals(banner.getBannerType())
                            && null != banner.getPost() && !TextUtils.isEmpty(banner.getPost().getPostId())){
                        Intent intent = new Intent(activity, CommunityDetailAct.class);
                        intent.putExtra("postId", banner.getPost().getPostId());
                        activity.startActivity(intent);
                    }

                    if("WEB_PAGE_URL".equals(banner.getBannerType()) && !TextUtils.isEmpty(banner.getDetailUrl())){
                        WebBrowserAct.start(activity, banner.getDetailUrl(), banner.getTitle());
                    }
                }
            }
        });
    }

    /**
     * Loads the carousel's images through Glide.
     */
    public class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            loadImage(context, path, (ImageView) imageView);
        }

        public void loadImage(Context c, Object path, ImageView img){
            Glide.with(c).load(path).centerCrop().into(img);
        }

        @Override
        public ImageView createImageView(Context c){
            ImageView iv = super.createImageView(c);
            // The image view made for each slide stretches its image to fill the view.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            return iv;
        }
    }

    private void loadBanners(){

        //顶部推荐
        ListBannerTask bannerTask = new ListBannerTask(activity, "");
        bannerTask.setListener(new RequestListener<ResponseResult<List<com.quariro.myplan.model.Banner>>>(){

            @Override
            public void onProgress(String... values) {}

            @Override
            public void onStart() {
                showLoading(null, true, false);
            }

            @Override
            public void onResult(ResponseResult<List<com.quariro.myplan.model.Banner>> result) {
                dismissLoading();
                // A failed banner request leaves the previous banners and the carousel as they
                // were.
                if (null != result && result.success) {
                    banners = result.resultObject;
                    bindBanners();
                }
            }
        });
        bannerTask.execute();
    }

    /**
     * Builds parallel title and image lists in banner order, so a carousel position equals an
     * index into banners, which the click handler depends on.
     */
    private void bindBanners(){

        List<String> titles = new ArrayList<>();
        List<String> images = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            com.quariro.myplan.model.Banner banner = banners.get(i);
            titles.add(banner.getTitle());
            images.add(banner.getImageUrl());
        }

        // With no banners the carousel is hidden; otherwise style and loader are set again, the
        // data is assigned, and start is called last.
        if(images.size()==0){
            bannerView.setVisibility(View.GONE);
        } else{
            bannerView.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            bannerView.setImageLoader(new BannerImageLoader());
            bannerView.setImages(images);
            bannerView.setBannerTitles(titles);
            bannerView.setVisibility(View.VISIBLE);

            //banner设置方法全部调用完毕时最后调用
            bannerView.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right icon id is handled here; it opens the post editor without the login check
        // that the title bar text uses.
        switch (v.getId()) {
            case R.id.iv_rightIcon:
                activity.startActivity(new Intent(activity, EditPostAct.class));
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Re-read on each view creation, because the listeners and tasks use this field.
        activity = getActivity();
        // The root is kept across onCreateView calls, so binding, title bar setup and list setup
        // with the first loads happen only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.community_head_frag, container, false);
            ButterKnife.bind(this, rootView);

            initTitleBar(rootView);
            initList();
        }

        registerRefreshReceiver();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept root from its old container so it can be added again when the view is
        // re-created.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        unregisterRefreshReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again even though the filter only matches this one.
            if (!TextUtils.isEmpty(action) && action.equals("CommunityFrag.reflesh")) {
                loadPosts(0, true);
            }
        }
    }

}
