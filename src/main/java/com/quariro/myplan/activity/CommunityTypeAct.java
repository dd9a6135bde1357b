/*
 * Shows a paged list of posts for one category, with an optional user id, plus pull-to-refresh and
 * load-on-scroll. Both triggers call loadPosts, which runs ListPostTask with an offset: 0 to
 * restart, or the post adapter's item count to append. The result callback rebuilds the shared
 * posts list, hands it to the adapter and records the server's total. It then posts a message to
 * handler, which sets the list footer to Normal on success or to a tappable network-error state on
 * failure. initViews needs activity set and the views bound first, since it uses both.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quariro.myplan.R;

import com.quariro.myplan.adapter.PostListAdapter;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.Posts;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.ListPostTask;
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
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class CommunityTypeAct extends BaseActivity {
    PostListAdapter adapter;
    Banner banner;
    /**
     * Null until the first successful load, which adopts the returned rows list itself; later
     * loads clear it (offset 0) or append to it.
     */
    List<Posts> posts;
    /**
     * Number of posts to skip on the next request; set in loadPosts and read again in the result
     * callback to decide whether to clear posts first.
     */
    int offset = 0;
    String pageSize = "10";
    String categoryId = "";
    String categoryName = "";

    /**
     * Passed to ListPostTask along with categoryId; when non-empty, initViews hides the add-post
     * icon.
     */
    String userId = "";
    private Activity activity;
    @BindView(R.id.mPtrFrameLayout)
    PtrClassicFrameLayout mPtrFrameLayout;
    @BindView(R.id.listView)
    RecyclerView mListView;
    @BindView(R.id.ll_noContent)
    LinearLayout ll_nocontent;


    private TextView titleView;
    private ImageView rightIconView;
    private LinearLayout leftIconLayout;
    private TextView leftTextView;

    /**
     * Starts at 10 and is replaced by the server's total after each successful load; load-more
     * stops once the number of held posts reaches it.
     */
    private int total = 10;
    private int loadedCount = 0;


    /**
     * Runs when scrolling reaches the list's end. It returns early if a page is already loading,
     * otherwise compares the posts held with total: 20 held of 25 shows the loading footer and
     * requests the next page, while 25 of 25 shows the end footer.
     */
    private EndlessRecyclerOnScrollListener loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            //不是加载中就加载下一页，
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mListView);
            if ( state == LoadingFooter.State.Loading) {
                return;
            }

            loadedCount = (posts != null ? posts.size() : 0);
            if (loadedCount < total) {
                RecyclerViewStateUtils.setFooterViewState(activity, mListView, 10, LoadingFooter.State.Loading, null);
                loadPosts(1, false);
            } else {
                RecyclerViewStateUtils.setFooterViewState(activity, mListView, 10, LoadingFooter.State.TheEnd, null);
            }

        }
    };

    /**
     * Created on the main thread with the activity, so the task callback's messages change the
     * footer there; -3 marks a failed load and attaches the retry listener, -1 resets the footer
     * to Normal after success.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -3:
                    //加载更多时出现网络错误
                    RecyclerViewStateUtils.setFooterViewState(activity, mListView, 10, LoadingFooter.State.NetWorkError, retryClickListener);
                    break;
                case -1:
                    RecyclerViewStateUtils.setFooterViewState(mListView, LoadingFooter.State.Normal);
                    break;
                default:
                    break;
            }
        }
    };

    //出错时，可以点击底部继续加载数据
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(activity, mListView, 10, LoadingFooter.State.Loading, null);
            loadPosts(1, false);
        }
    };

    /**
     * from 0 restarts at offset 0; from 1 continues at the post adapter's item count, which the
     * header-and-footer wrapper doesn't affect; any other value keeps the previous offset.
     */
    private void loadPosts(int from, boolean isLoadNextPage) {

        if (from == 0) {
            offset = 0;
        } else if (from == 1) {
            if (adapter != null)
                offset = adapter.getItemCount();
        }

        // Page size and offset are sent as strings; the task reports back asynchronously through
        // the listener below.
        new ListPostTask(activity, "10", offset + "", userId,
                categoryId, new RequestListener<ResponseResult<ListDataInfo<Posts>>>() {

            @Override
            public void onStart() {
                showLoadingDialog(null, true, false);
            }

            @Override
            public void onProgress(String... values) {
            }

            @Override
            public void onResult(final ResponseResult<ListDataInfo<Posts>> result) {
                // The dialog and the refresh indicator are closed on every outcome, so neither
                // stays on screen after a failure.
                closeLoadingDialog();
                mPtrFrameLayout.refreshComplete();
                if (result != null && result.success) {
                    // A restart replaces the list instead of appending; refresh already cleared it
                    // in onRefreshBegin, but the activity-result reload depends on this clear.
                    if (offset == 0 && posts != null) {
                        posts.clear();
                    }

                    // On the first success posts becomes this rows list, so later appends change
                    // it directly.
                    List<Posts> rows = result.resultObject.getRows();
                    if (posts != null) {
                        posts.addAll(rows);

                    } else {
                        posts = rows;

                    }
                    adapter.setPosts(posts);
                    // total is updated only on success, so after a failure the next scroll check
                    // uses the previous total.
                    total = result.resultObject.getTotal();
                    //刷新成功。通知handler
                    handler.sendEmptyMessage(-1);
                } else {
                    // Also used when result is null.
                    handler.sendEmptyMessage(-3);
                }
            }
        }).execute();
    }

    /**
     * Reads the category id, its name and an optional user id from the launching intent, sets up
     * the title bar, pull-to-refresh and list, then starts the first load.
     */
    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            categoryId = intent.getStringExtra("postCategoryId");
            categoryName = intent.getStringExtra("postCategoryName");
            userId = intent.getStringExtra("postUserId");

        }
        // The header must be inflated first because that is where banner is assigned; it is hidden
        // a few lines below and would be null otherwise.
        View head = createHeaderView();
        titleView = findViewById(R.id.tv_title);
        titleView.setText(categoryName);
        rightIconView = findViewById(R.id.iv_rightIcon);
        rightIconView.setVisibility(View.VISIBLE);
        rightIconView.setImageResource(R.drawable.icon_add);
        leftIconLayout = findViewById(R.id.ll_leftIcon);
        leftTextView = findViewById(R.id.tv_leftIcon);
        leftTextView.setText("返回");
        leftIconLayout.setVisibility(View.VISIBLE);
        banner.setVisibility(View.GONE);


        if (!TextUtils.isEmpty(userId)){
            rightIconView.setVisibility(View.GONE);
        }

        // The refresh indicator stays visible for at least 1000 ms even when the response comes
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list can't scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                if (posts!=null)
                    posts.clear();
                loadPosts(0, false);

            }
        });


        // The adapter starts empty and receives posts through setPosts after each successful load;
        // the wrapper lets the header and the loading footer sit around its rows.
        adapter = new PostListAdapter(activity, new ArrayList<Posts>());

        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mListView.setAdapter(headerAndFooterAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerViewUtils.setHeaderView(mListView, head);
        mListView.addOnScrollListener(loadMoreListener);
        loadPosts(0, false);
    }

    private View createHeaderView() {
        View head = LayoutInflater.from(activity).inflate(R.layout.posts_list_head, null);
        banner = head.findViewById(R.id.banner);
        return head;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return reloads from the first page.
        if (RESULT_OK == resultCode) {
            // Offset 0 makes the result callback clear posts before adding the first page again.
            loadPosts(0, false);
        }
    }

    @OnClick({R.id.ll_leftIcon, R.id.iv_rightIcon})
    public void onClick(View view) {
        // The left icon closes the list; the add icon writes a post, after login.
        switch (view.getId()) {
            case R.id.ll_leftIcon:
                finish();
                break;
            case R.id.iv_rightIcon:
                if (PlanUtils.checkLogin(activity)) {
                    EditPostAct.start(activity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity must be set before initViews, which passes it to the inflater, adapter and
        // task; setContentView and ButterKnife.bind come first so the bound views exist.
        activity = this;
        setContentView(R.layout.community_frag);

        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
