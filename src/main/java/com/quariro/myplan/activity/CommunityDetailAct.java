/*
 * Shows one community post above its paged comment list and lets the reader comment or, as author,
 * delete it. onCreate binds the title bar and list, then initData either takes the post from the
 * intent or pages through ListPostTask in findPost until the id turns up; both paths end in
 * showPost and loadComments(0). Further comment pages come from the scroll listener, guarded by
 * loadingComments and totalCount, while sendComment and loadComments keep comments, totalCount and
 * the header's count in step. Deleting runs through a confirmation dialog, DeletePostTask, a local
 * broadcast and RESULT_OK.
 */
package com.quariro.myplan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.adapter.CommentAdapter;
import com.quariro.myplan.helper.DialogHelper;
import com.quariro.myplan.model.Comments;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.Posts;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.UserInfo;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.CreateCommentTask;
import com.quariro.myplan.task.DeletePostTask;
import com.quariro.myplan.task.ListCommentTask;
import com.quariro.myplan.task.ListPostTask;
import com.quariro.myplan.utils.DateUtils;
import com.quariro.myplan.utils.KeyboardUtils;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.utils.RoundedCornersTransformation;
import com.quariro.myplan.utils.StringUtils.Gender;
import com.bumptech.glide.Glide;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One post with its comments. Opened with the "Posts" extra (post list, for a result: RESULT_OK
 * after the post is deleted) or with only the "postId" extra (banners). No task fetches a single
 * post, so a post known only by id is looked up page by page through ListPostTask.
 */
public class CommunityDetailAct extends BaseActivity implements View.OnClickListener {

    private LinearLayout leftIconLayout;
    private TextView titleText;
    private TextView rightText;
    private ListView commentListView;
    private EditText commentEdit;
    private TextView sendText;

    private ImageView headIcon;
    private TextView nameText;
    private TextView timeText;
    private TextView postTypeText;
    private TextView contentText;
    private LinearLayout imagesLayout;
    private TextView deviceTypeText;
    private TextView commentCountText;

    private Posts post;
    /**
     * Id used by every comment, lookup and delete request; taken from the post when one is passed,
     * otherwise from the postId extra.
     */
    private String postId;
    private CommentAdapter commentAdapter;
    private List<Comments> comments = new ArrayList<>();
    /**
     * Comment total from the server; paging stops once the list holds this many.
     */
    private int totalCount = 0;
    /**
     * True from the start of a comment request until its result arrives, so scroll events during a
     * request don't start a second load of the same page.
     */
    private boolean loadingComments = false;
    /**
     * Page size, sent as text to both the post list and the comment list requests.
     */
    private String pageSize = "10";

    private void initTitleBar() {
        leftIconLayout = findViewById(R.id.ll_leftIcon);
        titleText = findViewById(R.id.tv_title);
        rightText = findViewById(R.id.tv_right);
        titleText.setText("帖子详情");
        leftIconLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    private void initViews() {
        commentListView = findViewById(R.id.lv_comments);
        commentEdit = findViewById(R.id.et_comment);
        sendText = findViewById(R.id.tv_send);
        sendText.setOnClickListener(this);

        View header = LayoutInflater.from(activity).inflate(R.layout.community_detail_head, null);
        // The post's own views live in this list header, so they scroll away together with the
        // comments.
        headIcon = header.findViewById(R.id.iv_headicon);
        nameText = header.findViewById(R.id.tv_name);
        timeText = header.findViewById(R.id.tv_time);
        postTypeText = header.findViewById(R.id.tv_postType);
        contentText = header.findViewById(R.id.tv_content);
        imagesLayout = header.findViewById(R.id.ll_post_images);
        deviceTypeText = header.findViewById(R.id.tv_devicetype);
        commentCountText = header.findViewById(R.id.tv_comment_count);
        // The header must be added before the adapter is set.
        commentListView.addHeaderView(header, null, false);

        // The adapter is built over the comments field itself; later loads change that list and
        // hand it back through setComments.
        commentAdapter = new CommentAdapter(activity, comments);
        // CommentAdapter marks the comments of this user as the post author's (楼主).
        commentAdapter.setCurrentUserId("");
        commentListView.setAdapter(commentAdapter);
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last row comes into view.
                if (post != null && !loadingComments && comments.size() < totalCount
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // totalItemCount includes the header row: with the header and 10 comments
                    // loaded (11 items) and rows 5 to 10 visible, 5 + 6 >= 11, so the page
                    // starting at 10 is requested. The post != null check keeps paging off until
                    // findPost has found the post.
                    loadComments(comments.size());
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // getSerializableExtra gives null when the caller passed only an id, which selects the
        // lookup path below.
        post = (Posts) intent.getSerializableExtra("Posts");
        if (post != null) {
            postId = post.getPostId();
            showPost();
            // The passed post is shown at once and its comments start from the first page.
            loadComments(0);
        } else {
            postId = intent.getStringExtra("postId");
            // Nothing is shown until findPost finds the post; paging and sending stay off while
            // post is null.
            findPost(0);
        }
    }

    /**
     * Looks for postId in the post list, one page at a time from start, until found or the list
     * ends.
     */
    private void findPost(final int start) {
        // Each page is its own request and the next one is started from inside onResult, so pages
        // are fetched one after another, never in parallel.
        new ListPostTask(activity, pageSize, start + "", "", "",
                new RequestListener<ResponseResult<ListDataInfo<Posts>>>() {
                    @Override
                    public void onStart() {
                        // The loading dialog opens and closes once for every page searched.
                        showLoadingDialog(null, true, false);
                    }

                    @Override
                    public void onResult(ResponseResult<ListDataInfo<Posts>> result) {
                        closeLoadingDialog();
                        // A failed page ends the search with an error toast; no retry is made.
                        if (result == null || !result.success || result.resultObject == null) {
                            TastyToast.makeText(activity, "请求失败，请稍后再试", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            return;
                        }
                        List<Posts> rows = result.resultObject.getRows();
                        if (rows != null) {
                            for (Posts row : rows) {
                                // A match fills the screen and loads the first page of comments,
                                // which ends the search.
                                if (row.getPostId() != null && row.getPostId().equals(postId)) {
                                    post = row;
                                    showPost();
                                    loadComments(0);
                                    return;
                                }
                            }
                        }
                        // next is the count of posts looked at so far. With 10 per page and a
                        // total of 25, pages start at 0 and 10, then the page at 20 returns 5
                        // rows, next becomes 25, which is not below 25, so the search stops and
                        // reports the post as missing.
                        int next = start + (rows == null ? 0 : rows.size());
                        // An empty or missing page also stops the search, so a total larger than
                        // the rows the server returns does not keep the lookup going.
                        if (rows != null && rows.size() > 0 && next < result.resultObject.getTotal()) {
                            findPost(next);
                        } else {
                            TastyToast.makeText(activity, "帖子不存在", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }

                    @Override
                    public void onProgress(String... values) {
                    }
                }).execute();
    }

    private void showPost() {
        // The author parts are skipped when the post has no user, leaving the layout's defaults in
        // place.
        UserInfo user = post.getPostUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.avatar)) {
                Glide.with(activity).load(user.avatar)
                        .transform(new RoundedCornersTransformation(activity, 5))
                        .placeholder(R.drawable.default_img_head).into(headIcon);
            } else {
                headIcon.setImageResource(R.drawable.default_img_head);
            }
            nameText.setText(TextUtils.isEmpty(user.nickName) ? "昵称" : user.nickName);
            // Female authors' names are shown in red, all others in the main blue.
            nameText.setTextColor(getResources().getColor(
                    Gender.FEMALE.toString().equals(user.gender) ? R.color.red_btn_color : R.color.main_blue));
            // Tells the adapter who wrote the post, so that user's comments get the author mark.
            commentAdapter.setCurrentUserId(user.userId == null ? "" : user.userId);
            // Only the author may delete the post.
            if (MpApplication.userInfo != null && MpApplication.userInfo.user != null
                    && user.userId != null && user.userId.equals(MpApplication.userInfo.user.userId)) {
                rightText.setVisibility(View.VISIBLE);
            }
        }
        timeText.setText(DateUtils.formatRelativeTime(post.getPostTime()));
        // The category text is only set when the post has a category with a non-empty name.
        if (post.getPostCategory() != null && !TextUtils.isEmpty(post.getPostCategory().getName())) {
            postTypeText.setText(post.getPostCategory().getName());
        }
        contentText.setText(post.getContent());
        deviceTypeText.setText(post.getDeviceType());
        showImages(post.getImageUrls());
        // Starts from the post's own count; each comment load replaces it with the server's total.
        commentCountText.setText("评论 " + post.getCommentsCount());
    }

    /**
     * One full-width image per URL; a tap on any opens the gallery with all of them.
     */
    private void showImages(List<String> urls) {
        // Old image views are cleared first, so calling this again does not stack duplicates.
        imagesLayout.removeAllViews();
        if (urls == null || urls.size() == 0) {
            imagesLayout.setVisibility(View.GONE);
            return;
        }
        imagesLayout.setVisibility(View.VISIBLE);
        // Sizes are given in dp and converted to pixels: at density 2.0 each image is 400 px tall
        // with a 16 px gap above it.
        int height = (int) (200 * getResources().getDisplayMetrics().density);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        for (String url : urls) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(getResources().getColor(R.color.sd_image_bg));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            params.topMargin = margin;
            imagesLayout.addView(imageView, params);
            // Glide loads each URL into its view after the view is already in the layout.
            Glide.with(activity).load(url).centerCrop().into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImageGalleryAct.class);
                    // The gallery reads this extra as a Serializable list, which the cast asserts.
                    intent.putExtra("dataList", (Serializable) post.getImageUrls());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * start 0 reloads from the first page, otherwise the page is appended (the server lists
     * comments oldest first).
     */
    private void loadComments(final int start) {
        // Set before the request so the scroll listener holds off while it runs; cleared on every
        // result, success or not, so a failed page can be retried by scrolling.
        loadingComments = true;
        new ListCommentTask(activity, postId, pageSize, start + "",
                new RequestListener<ResponseResult<ListDataInfo<Comments>>>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(null, true, false);
                    }

                    @Override
                    public void onResult(ResponseResult<ListDataInfo<Comments>> result) {
                        closeLoadingDialog();
                        loadingComments = false;
                        if (result == null || !result.success || result.resultObject == null) {
                            TastyToast.makeText(activity, "获取数据失败", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            return;
                        }
                        // A first-page load replaces the list; any later page is appended after
                        // the rows already held.
                        if (start == 0) {
                            comments.clear();
                        }
                        if (result.resultObject.getRows() != null) {
                            comments.addAll(result.resultObject.getRows());
                        }
                        // totalCount is taken from each response, so both the shown count and the
                        // point where paging stops follow the server's latest figure.
                        totalCount = result.resultObject.getTotal();
                        commentCountText.setText("评论 " + totalCount);
                        commentAdapter.setComments(comments);
                    }

                    @Override
                    public void onProgress(String... values) {
                    }
                }).execute();
    }

    private void sendComment() {
        // Nothing is sent before the post is known, or when checkLogin reports no logged-in user.
        if (post == null || !PlanUtils.checkLogin(activity)) {
            return;
        }
        // Surrounding whitespace is trimmed, so input of only spaces counts as empty.
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            TastyToast.makeText(activity, "评论内容不能为空！", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
            return;
        }
        new CreateCommentTask(activity, postId, null, content, null,
                new RequestListener<ResponseResult<Comments>>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(null, true, false);
                    }

                    @Override
                    public void onResult(ResponseResult<Comments> result) {
                        closeLoadingDialog();
                        if (result == null || !result.success) {
                            // The server's message is shown when present, otherwise a generic
                            // failure text.
                            TastyToast.makeText(activity, result != null && !TextUtils.isEmpty(result.msg)
                                    ? result.msg : "评论失败，请稍后再试", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            return;
                        }
                        commentEdit.setText("");
                        KeyboardUtils.hideKeyboard(activity);
                        // The new comment is the last one; it is shown now only when every page
                        // is already loaded, otherwise paging reaches it.
                        if (comments.size() >= totalCount && result.resultObject != null) {
                            comments.add(result.resultObject);
                        }
                        // The count rises whether or not the comment was added locally. With 10 of
                        // 10 loaded, the comment is appended and the count becomes 11; with 10 of
                        // 15 loaded it is not appended, the count becomes 16, and paging later
                        // fetches it as the last row.
                        totalCount++;
                        commentCountText.setText("评论 " + totalCount);
                        commentAdapter.setComments(comments);
                    }

                    @Override
                    public void onProgress(String... values) {
                    }
                }).execute();
    }

    private void deletePost() {
        DialogHelper.showActionDialog(getSupportFragmentManager(), 0,
                new DialogHelper.InputCallback() {
                    @Override
                    public void onResult(String value, int type) {
                        // Confirming in the dialog is enough to start the delete; the value and
                        // type passed back are not used.
                        showLoadingDialog(null, true, false);
                        new DeletePostTask(activity, postId, new DeletePostTask.DeletePostCallback() {
                            @Override
                            public void onResult(boolean success) {
                                // On failure the screen stays open with the post still shown.
                                closeLoadingDialog();
                                if (!success) {
                                    TastyToast.makeText(activity, "请求失败，请稍后再试", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                    return;
                                }
                                // The feed reloads on this broadcast; a caller that started this
                                // screen for a result reloads on RESULT_OK.
                                LocalBroadcastManager.getInstance(activity)
                                        .sendBroadcast(new Intent("CommunityFrag.reflesh"));
                                setResult(RESULT_OK);
                                finish();
                            }
                        }).execute();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Routes the title bar's back and right texts and the send button.
        switch (v.getId()) {
            case R.id.ll_leftIcon:
                finish();
                break;
            case R.id.tv_right:
                deletePost();
                break;
            case R.id.tv_send:
                sendComment();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_detail_act);
        // activity must be set before initViews, which inflates the header and builds the adapter
        // with it.
        activity = this;
        initTitleBar();
        // Views and the adapter must exist before initData, since showPost and the comment loads
        // write to them.
        initViews();
        initData();
    }
}
