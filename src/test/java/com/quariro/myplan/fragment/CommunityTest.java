/*
 * Drives the community screens as freshly signed-up users, reading list rows by their tv_content
 * text. openFeed signs up a user, opens the community tab of a new IndexAct, waits for
 * CommunityFrag's posts and drains intents started during setup. After that, follow builds only
 * the activity the test's own click opened. writePost, openPost and comment drive the UI, and
 * shown and row poll the laid-out rows with StandIn.idleUntil because every load is asynchronous.
 * Some tests bind adapters directly or advance WebBrowserAct's looper clock. closeFeed tears down
 * the current IndexAct before another opens and after each test.
 */
package com.quariro.myplan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.StandIn;
import com.quariro.myplan.activity.BaseActivity;
import com.quariro.myplan.activity.CommunityDetailAct;
import com.quariro.myplan.activity.CommunityTypeAct;
import com.quariro.myplan.activity.EditPostAct;
import com.quariro.myplan.activity.IndexAct;
import com.quariro.myplan.activity.WebBrowserAct;
import com.quariro.myplan.adapter.CommentAdapter;
import com.quariro.myplan.adapter.PostListAdapter;
import com.quariro.myplan.model.Comments;
import com.quariro.myplan.model.Posts;
import com.quariro.myplan.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The community screens, driven as a logged-in user against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommunityTest {
    /**
     * Kept so closeFeed can run the lifecycle down to destroy; it is null in tests that never call
     * openFeed.
     */
    private ActivityController<IndexAct> hosting;
    private IndexAct host;
    /**
     * The CommunityFrag inside host; the tests read its posts, banners, mListView and bannerView
     * fields directly.
     */
    private CommunityFrag feed;

    /** The feed's receiver sits in a process-wide LocalBroadcastManager: end each home as the app would. */
    @After
    public void closeFeed() {
        if (hosting != null) {
            // Destroying the activity also destroys its fragment, so a feed left from an earlier
            // test or openFeed call cannot keep receiving broadcasts.
            hosting.pause().stop().destroy();
        }
    }

    /** Signs a new user up, opens the home screen and its community tab. */
    private void openFeed(String phone) {
        // A test that opens a second feed, with a new user, first closes the one already open.
        closeFeed();
        StandIn.signUp(Robolectric.buildActivity(BaseActivity.class).setup().get(), phone, "secret7");
        hosting = Robolectric.buildActivity(IndexAct.class).setup();
        host = hosting.get();
        host.findViewById(R.id.tab4).performClick();
        // The fragment swap after the tab click is asynchronous, so the frame holds a
        // CommunityFrag only after idling.
        StandIn.idleUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.tabcontent_frame) instanceof CommunityFrag);
        feed = (CommunityFrag) host.getSupportFragmentManager().findFragmentById(R.id.tabcontent_frame);
        // posts stays null until the first feed load returns.
        StandIn.idleUntil(() -> feed.posts != null);
        // Discards every intent recorded so far, so the next getNextStartedActivity returns the
        // one the test's click starts.
        while (shadowOf(host).getNextStartedActivity() != null) {
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // T comes from the caller's variable type, so a different activity fails with
            // ClassCastException at the call site.
            return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure, not a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The texts of the rows a list shows, headers left out. */
    private static List<String> shown(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView content = row.findViewById(R.id.tv_content);
            // A row counts only if it has tv_content and no tv_comment_count. That leaves out the
            // post header in a detail's comment list, which holds both.
            if (content != null && row.findViewById(R.id.tv_comment_count) == null) {
                texts.add(content.getText().toString());
            }
        }
        return texts;
    }

    private static View row(ViewGroup list, String text) {
        // shown sees only laid-out children, so this waits for the text to appear first. After the
        // wait, the loop finds a matching child and returns it.
        StandIn.idleUntil(() -> shown(list).contains(text));
        for (int i = 0; ; i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
            if (content != null && text.equals(content.getText().toString())) {
                return list.getChildAt(i);
            }
        }
    }

    private EditPostAct writePost(String text) {
        feed.getView().findViewById(R.id.tv_right).performClick();
        EditPostAct edit = follow(host);
        RecyclerView categories = edit.findViewById(R.id.rv_category);
        // The editor loads its categories; the index-2 one is used, so at least three must be laid
        // out.
        StandIn.idleUntil(() -> categories.getChildCount() > 2);
        // Every post from writePost lands in this category, which the category tests below rely
        // on.
        categories.getChildAt(2).performClick();
        ((EditText) edit.findViewById(R.id.et_post_content)).setText(text);
        edit.findViewById(R.id.tv_right).performClick();
        // Returned so a caller can check that the editor stayed open after a refused post.
        return edit;
    }

    private CommunityDetailAct openPost(String text) {
        row(feed.mListView, text).performClick();
        // Clicking a feed row starts the detail activity from host.
        return follow(host);
    }

    private static void comment(CommunityDetailAct detail, String text) {
        ((EditText) detail.findViewById(R.id.et_comment)).setText(text);
        detail.findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void twoNewPostsTopTheFeedAndTheirCategory() {
        openFeed("13870000001");
        writePost("第一篇帖子");
        writePost("第二篇帖子");
        // The feed lists newest first, so the second post must reach index 0, and the first then
        // follows at index 1.
        StandIn.idleUntil(() -> shown(feed.mListView).indexOf("第二篇帖子") == 0);
        assertEquals("第一篇帖子", shown(feed.mListView).get(1));

        Intent intent = new Intent(host, CommunityTypeAct.class)
                .putExtra("postCategoryId", feed.posts.get(0).getPostCategory().getPostCategoryId());
        RecyclerView category = Robolectric.buildActivity(CommunityTypeAct.class, intent).setup().get().findViewById(R.id.listView);
        // Waits for both posts to appear before checking the order.
        StandIn.idleUntil(() -> shown(category).size() >= 2);
        assertEquals("第二篇帖子", shown(category).get(0));
    }

    @Test
    public void aPostShowsWithItsCommentsInOrder() {
        openFeed("13870000002");
        writePost("有评论的帖子");
        CommunityDetailAct detail = openPost("有评论的帖子");
        assertEquals("有评论的帖子", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        ListView comments = detail.findViewById(R.id.lv_comments);
        comment(detail, "沙发");
        StandIn.idleUntil(() -> shown(comments).size() == 1);
        comment(detail, "板凳");
        StandIn.idleUntil(() -> shown(comments).size() == 2);
        // Comments keep the order they were sent in, unlike the feed's newest-first posts.
        assertEquals(List.of("沙发", "板凳"), shown(comments));
    }

    @Test
    public void likingThenUnlikingACommentLeavesItsCount() {
        openFeed("13870000003");
        writePost("点赞的帖子");
        CommunityDetailAct detail = openPost("点赞的帖子");
        comment(detail, "赞我");
        TextView like = row(detail.findViewById(R.id.lv_comments), "赞我").findViewById(R.id.tv_like);
        like.performClick();
        // A liked comment's label shows its count before "赞"; with no likes it shows "赞" alone.
        StandIn.idleUntil(() -> like.getText().toString().equals("1赞"));
        like.performClick();
        StandIn.idleUntil(() -> like.getText().toString().equals("赞"));

        // Rebuilding the detail from the same intent reloads from the server, so this checks that
        // the unlike was stored, not just drawn.
        CommunityDetailAct again = Robolectric.buildActivity(CommunityDetailAct.class, detail.getIntent()).setup().get();
        TextView likeAgain = row(again.findViewById(R.id.lv_comments), "赞我").findViewById(R.id.tv_like);
        assertEquals("赞", likeAgain.getText().toString());
    }

    @Test
    public void aLikedCommentStaysLikedWhenItsRowIsDrawnAgain() {
        openFeed("13870000009");
        writePost("重绘的帖子");
        CommunityDetailAct detail = openPost("重绘的帖子");
        comment(detail, "赞我");
        ListView comments = detail.findViewById(R.id.lv_comments);
        View row = row(comments, "赞我");
        row.findViewById(R.id.tv_like).performClick();
        StandIn.idleUntil(() -> ((TextView) row.findViewById(R.id.tv_like)).getText().toString().equals("1赞"));
        // Position 1 is the comment, since position 0 is the post header. Passing row as
        // convertView rebinds the very view that was clicked.
        View again = comments.getAdapter().getView(1, row, comments);
        assertEquals("1赞", ((TextView) again.findViewById(R.id.tv_like)).getText().toString());
    }

    /** A post or comment whose author the server leaves out, bound into a row that showed another. */
    @Test
    public void aPostOrCommentWithoutItsUserShowsNothingOfTheRowsLastOne() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UserInfo author = new UserInfo();
        author.userId = "author";
        author.nickName = "小明";
        Posts signed = new Posts();
        signed.setPostUser(author);
        signed.setContent("有作者的帖子");
        Posts orphan = new Posts();
        orphan.setPostId("orphan");
        orphan.setContent("作者已注销的帖子");
        PostListAdapter posts = new PostListAdapter(activity, List.of(signed, orphan));
        RecyclerView.ViewHolder holder = posts.createViewHolder(new FrameLayout(activity), 0);
        posts.bindViewHolder(holder, 0);
        // Binding the orphan into the holder that showed signed must replace the content and leave
        // no part of the earlier author.
        posts.bindViewHolder(holder, 1);
        assertEquals("作者已注销的帖子", ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString());
        holder.itemView.findViewById(R.id.ll).performClick();
        // The click on the reused holder must carry the post bound last, not the earlier one.
        assertEquals("orphan", ((Posts) shadowOf(activity).getNextStartedActivity().getSerializableExtra("Posts")).getPostId());

        Comments comment = new Comments();
        comment.setCommentUser(author);
        CommentAdapter comments = new CommentAdapter(activity, List.of(comment, new Comments()));
        // Comment 0 is by the current user; the reused row for the user-less comment must not
        // carry over what that showed.
        comments.setCurrentUserId("author");
        View row = comments.getView(1, comments.getView(0, null, null), null);
        // With no comment user, the name field shows its default "昵称" text.
        assertEquals("昵称", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_louz).getVisibility());
    }

    @Test
    public void aReportedCommentIsRecorded() {
        openFeed("13870000004");
        writePost("举报的帖子");
        CommunityDetailAct detail = openPost("举报的帖子");
        comment(detail, "不当言论");
        View row = row(detail.findViewById(R.id.lv_comments), "不当言论");
        row.findViewById(R.id.tv_report).performClick();
        // Position 1 again, because position 0 of the comment list is the post header.
        String commentId = ((Comments) ((ListView) detail.findViewById(R.id.lv_comments)).getItemAtPosition(1)).getCommentId();
        // Passes only when the server recorded exactly one report for the comment, so a doubled
        // request would fail.
        StandIn.idleUntil(() -> StandIn.server().reportTimes("COMMENT", commentId) == 1);
    }

    @Test
    public void deletingOwnPostRemovesItFromTheFeed() {
        openFeed("13870000005");
        writePost("要删除的帖子");
        CommunityDetailAct detail = openPost("要删除的帖子");
        // The delete action appears only after the detail has loaded and found the post is the
        // user's own.
        StandIn.idleUntil(() -> detail.findViewById(R.id.tv_right).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_right).performClick();
        StandIn.idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("dialogFragment") != null);
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialogFragment"))
                .getDialog().findViewById(R.id.dialog_ok_btn).performClick();
        // The detail closes after the delete, and the feed drops the post when it reloads.
        StandIn.idleUntil(detail::isFinishing);
        StandIn.idleUntil(() -> !shown(feed.mListView).contains("要删除的帖子"));
    }

    @Test
    public void aBannerOpensItsPostOrPage() {
        openFeed("13870000006");
        writePost("横幅帖子");
        StandIn.idleUntil(() -> shown(feed.mListView).contains("横幅帖子"));
        String postId = feed.posts.get(0).getPostId();
        // Banners are added on the server after the first feed loaded, so they show only in a feed
        // loaded later.
        StandIn.server().addBanner("INTERNAL_POST", "看帖", "https://img.example/1.png", postId);
        StandIn.server().addBanner("WEB_PAGE_URL", "活动", "https://img.example/2.png", "https://page.example/a");
        // A second user's feed loads the banners fresh; openFeed closes the first home before
        // this.
        openFeed("13870000016");
        StandIn.idleUntil(() -> feed.banners != null);
        ViewPager pages = (ViewPager) feed.bannerView.getChildAt(0);
        StandIn.idleUntil(() -> pages.getChildCount() >= 2);
        // Page 0 holds the web-page banner and page 1 the post banner, the reverse of the order
        // they were added.
        pages.getChildAt(0).performClick();
        WebBrowserAct web = follow(host);
        assertEquals("活动", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The browser shows the banner's title and loads its link.
        assertEquals("https://page.example/a", shadowOf((WebView) web.findViewById(R.id.find_webview)).getLastLoadedUrl());
        pages.getChildAt(1).performClick();
        CommunityDetailAct detail = follow(host);
        StandIn.idleUntil(() -> "横幅帖子".equals(((TextView) detail.findViewById(R.id.tv_content)).getText().toString()));
    }

    @Test
    public void aPageThatDoesNotLoadInTenSecondsShowsTheReloadView() {
        WebBrowserAct web = Robolectric.buildActivity(WebBrowserAct.class,
                new Intent().putExtra("linkUrl", "https://page.example/slow")).setup().get();
        // With no title extra, the browser shows its default "详情" title.
        assertEquals("详情", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView view = web.findViewById(R.id.find_webview);
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://page.example/slow", null);
        // After 9 of the 10 seconds the error view is still hidden; one more second shows it. So
        // the timeout is exactly ten seconds from onPageStarted.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(View.GONE, web.findViewById(R.id.error_view).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, web.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void comingBackToThePageBrowserKeepsThePageTheUserIsOn() {
        ActivityController<WebBrowserAct> web = Robolectric.buildActivity(WebBrowserAct.class,
                new Intent().putExtra("linkUrl", "https://page.example/a")).setup();
        WebView view = web.get().findViewById(R.id.find_webview);
        view.loadUrl("https://page.example/b");
        // Stopping and restarting must not reload linkUrl over the page the user moved to.
        web.pause().stop().restart().resume();
        assertEquals("https://page.example/b", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aCategoryPageListsItsPostsAndShowsTheBannersHandedOn() {
        openFeed("13870000008");
        writePost("分类页的帖子");
        StandIn.idleUntil(() -> shown(feed.mListView).contains("分类页的帖子"));
        Posts post = feed.posts.get(0);
        StandIn.server().addBanner("INTERNAL_POST", "分类横幅", "https://img.example/3.png", post.getPostId());
        CommunityNewFrag home = new CommunityNewFrag();
        // The home fragment is placed over host's content, so its category pages are built as
        // children.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, home).commitNow();
        StandIn.idleUntil(() -> home.banners != null && home.categories.size() > 0);
        int index = 0;
        // Finds the tab whose category matches the post; the loop assumes such a tab exists.
        while (!home.categories.get(index).getPostCategoryId().equals(post.getPostCategory().getPostCategoryId())) {
            index++;
        }
        home.mViewPager.setCurrentItem(index);
        // The ViewPager creates the page's fragment only after setCurrentItem, so pageOf returns
        // null until then.
        StandIn.idleUntil(() -> pageOf(home, post) != null);
        CommunityTypeFrag page = pageOf(home, post);
        StandIn.idleUntil(() -> shown(page.mListView).contains("分类页的帖子") && page.headerBanner.getVisibility() == View.VISIBLE);
        ((ViewPager) page.headerBanner.getChildAt(0)).getChildAt(0).performClick();
        CommunityDetailAct detail = follow(host);
        StandIn.idleUntil(() -> "分类页的帖子".equals(((TextView) detail.findViewById(R.id.tv_content)).getText().toString()));
    }

    @Test
    public void aUsersPostPageOpensAndReloadsOnTheRefreshBroadcast() {
        openFeed("13870000009");
        writePost("我的第一篇");
        Bundle args = new Bundle();
        // postUserId makes the page list one user's posts instead of a category's.
        args.putString("postUserId", MpApplication.userInfo.user.userId);
        CommunityTypeFrag page = new CommunityTypeFrag();
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        StandIn.idleUntil(() -> shown(page.mListView).contains("我的第一篇"));
        writePost("我的第二篇");
        // as CommunityNewFrag sends it when its pages turn
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("CommunityTypeFrag.reflesh").putExtra("type", "other"));
        // After the broadcast the page reloads, and the newer post comes first.
        StandIn.idleUntil(() -> shown(page.mListView).equals(List.of("我的第二篇", "我的第一篇")));
    }

    private static CommunityTypeFrag pageOf(CommunityNewFrag home, Posts post) {
        for (Object page : home.getChildFragmentManager().getFragments()) {
            // Matches the page by categoryId, since the child fragments are listed in no
            // guaranteed tab order.
            if (page instanceof CommunityTypeFrag && post.getPostCategory().getPostCategoryId().equals(((CommunityTypeFrag) page).categoryId)) {
                return (CommunityTypeFrag) page;
            }
        }
        return null;
    }

    @Test
    public void anEmptyPostOrCommentIsWarned() {
        openFeed("13870000007");
        EditPostAct edit = writePost("");
        // An empty post is refused with a toast, and the editor stays open.
        StandIn.idleUntil(() -> "内容不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.et_post_content)).setText("待评论的帖子");
        edit.findViewById(R.id.tv_right).performClick();
        CommunityDetailAct detail = openPost("待评论的帖子");
        // A single space is refused too, so blank comments count as empty.
        comment(detail, " ");
        StandIn.idleUntil(() -> "评论内容不能为空！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
