/*
 * Collects post text and one category, then sends them to the server with CreatePostTask. onCreate
 * builds the title bar and a four-column category grid, then loadCategories fills the grid with
 * the categories that allow posting and preselects the first one if none is chosen yet. A tap on a
 * category replaces selectedCategory and its label; sendPost checks both text and category before
 * the request, and on success sends the local broadcast that makes the community feed reload.
 */
package com.quariro.myplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.adapter.PostCategoryAdapter;
import com.quariro.myplan.model.PostCategoryInfo;
import com.quariro.myplan.model.Posts;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.CreatePostTask;
import com.quariro.myplan.task.ListPostCategoriesTask;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a community post in one category. CreatePostTask closes the screen once the post is
 * created; the feed reloads on the "CommunityFrag.reflesh" local broadcast sent here.
 */
public class EditPostAct extends BaseActivity implements View.OnClickListener {

    private LinearLayout leftIconLayout;
    private TextView titleText;
    private TextView rightText;
    private EditText contentEdit;
    private TextView categoryText;
    private RecyclerView categoryListView;

    private PostCategoryAdapter categoryAdapter;
    private List<PostCategoryInfo> categories = new ArrayList<>();
    /**
     * Null until a category is chosen by a tap or by the first load; sendPost refuses to send
     * while it is null.
     */
    private PostCategoryInfo selectedCategory;

    /**
     * Opens this screen with no extras and no result request.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EditPostAct.class));
    }

    private void initTitleBar() {
        leftIconLayout = findViewById(R.id.ll_leftIcon);
        titleText = findViewById(R.id.tv_title);
        rightText = findViewById(R.id.tv_right);
        titleText.setText(getResources().getString(R.string.add_post));
        rightText.setText("发送");
        // The right title text acts as the send button.
        leftIconLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    private void initViews() {
        contentEdit = findViewById(R.id.et_post_content);
        categoryText = findViewById(R.id.tv_category);
        categoryListView = findViewById(R.id.rv_category);
        categoryAdapter = new PostCategoryAdapter(activity, R.layout.post_category_item, categories);
        categoryAdapter.setOnCategoryClickListener(new PostCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(View view, PostCategoryInfo category) {
                // Taps that yield no category are ignored, keeping the current choice.
                if (category != null) {
                    selectCategory(category);
                }
            }
        });
        // Categories are laid out four per row.
        categoryListView.setLayoutManager(new GridLayoutManager(activity, 4));
        categoryListView.setAdapter(categoryAdapter);
    }

    private void selectCategory(PostCategoryInfo category) {
        selectedCategory = category;
        // The label always shows the name of the current choice.
        categoryText.setText("分类：" + category.getName());
    }

    /**
     * Only categories that allow posting are offered, as EditPlanAct does with the same list.
     */
    private void loadCategories() {
        new ListPostCategoriesTask(activity, "",
                new RequestListener<ResponseResult<ArrayList<PostCategoryInfo>>>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(null, true, false);
                    }

                    @Override
                    public void onResult(ResponseResult<ArrayList<PostCategoryInfo>> result) {
                        closeLoadingDialog();
                        if (result == null || !result.success || result.resultObject == null) {
                            TastyToast.makeText(activity, "请求失败，请稍后再试", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            return;
                        }
                        // categories is the list handed to the adapter; it is refilled in place
                        // rather than replaced and the adapter is then notified, so a second load
                        // doesn't duplicate entries.
                        categories.clear();
                        for (PostCategoryInfo info : result.resultObject) {
                            if (info.isAllowPost()) {
                                categories.add(info);
                            }
                        }
                        categoryAdapter.notifyDataSetChanged();
                        // A choice already made is kept; otherwise the first allowed category is
                        // preselected. If none allows posting, nothing is selected and sending
                        // stops at the choose-a-category warning.
                        if (selectedCategory == null && categories.size() > 0) {
                            selectCategory(categories.get(0));
                        }
                    }

                    @Override
                    public void onProgress(String... values) {
                    }
                }).execute();
    }

    private void sendPost() {
        // Trimmed, so whitespace-only text is rejected below.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            TastyToast.makeText(activity, "内容不能为空！", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
            return;
        }
        if (selectedCategory == null) {
            TastyToast.makeText(activity, "请选择分类", TastyToast.LENGTH_SHORT, TastyToast.WARNING);
            return;
        }
        // Only the chosen category's id and the trimmed text come from this screen.
        new CreatePostTask(activity, selectedCategory.getPostCategoryId(), content, null,
                new RequestListener<ResponseResult<Posts>>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(null, true, false);
                    }

                    @Override
                    public void onResult(ResponseResult<Posts> result) {
                        closeLoadingDialog();
                        // On success the server's message is shown if it has one, and the
                        // broadcast tells the feed to reload.
                        if (result != null && result.success) {
                            TastyToast.makeText(activity, TextUtils.isEmpty(result.msg) ? "发布成功" : result.msg, TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            LocalBroadcastManager.getInstance(activity)
                                    .sendBroadcast(new Intent("CommunityFrag.reflesh"));
                        } else {
                            // On failure the screen stays open with the typed text intact, so the
                            // user can send again.
                            TastyToast.makeText(activity, result != null && !TextUtils.isEmpty(result.msg)
                                    ? result.msg : "发布失败，请稍后再试", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }

                    @Override
                    public void onProgress(String... values) {
                    }
                }).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_leftIcon:
                finish();
                break;
            case R.id.tv_right:
                sendPost();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_post_act);
        activity = this;
        initTitleBar();
        initViews();
        // Categories are requested once each time the screen is created.
        loadCategories();
    }
}
