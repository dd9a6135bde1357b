/*
 * Exercises the message centre reached from MoreAct's notice row: its three type rows with red
 * dots, each type's list, one message's detail, clearing all, marking one read, and two accounts
 * sharing one phone. centre builds real data on the server: one account posts, a second comments
 * twice and likes the post, and then enter logs the first account back in and opens the centre.
 * Each test passes its own tag, so its phone numbers never collide with those of another test.
 */
package com.quariro.myplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.StandIn;
import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.LikeInfo;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.PostCategoryInfo;
import com.quariro.myplan.model.Posts;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.UseMsgInfo;
import com.quariro.myplan.task.CreateCommentTask;
import com.quariro.myplan.task.CreatePostTask;
import com.quariro.myplan.task.DoActionTask;
import com.quariro.myplan.task.ListPostCategoriesTask;
import com.quariro.myplan.task.PasswordLoginTask;
import com.quariro.myplan.task.UserMessageTask;
import com.quariro.myplan.task.util.CacheStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.IntStream;

/** The message centre, a type's list and one message, fed by another user's comments and like. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * A plain BaseActivity serving as the context every task in the test runs against.
     */
    private BaseActivity activity;

    @Before
    public void setUp() {
        StandIn.loggedOut();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Waits until the listener made by StandIn.listener has filled the reference, then returns
     * what it stored.
     */
    private static <T> T await(AtomicReference<T> result) {
        StandIn.idleUntil(() -> result.get() != null);
        return result.get();
    }

    /** User 1 posts, user 2 comments twice and likes it; user 1 logs in again and opens the centre. */
    private ActivityController<MsgCenterAct> centre(String tag) {
        // With tag 05 the poster is 15770090501 and the commenter 15770090502.
        String me = "1577009" + tag + "01";
        StandIn.signUp(activity, me, "pw");
        AtomicReference<ResponseResult<ArrayList<PostCategoryInfo>>> cats = new AtomicReference<>();
        new ListPostCategoriesTask(activity, null, StandIn.listener(cats)).execute();
        AtomicReference<ResponseResult<Posts>> post = new AtomicReference<>();
        // The post is created against a separate, freshly built screen rather than activity, which
        // later tasks still need.
        new CreatePostTask(Robolectric.setupActivity(BaseActivity.class), await(cats).resultObject.get(0).getPostCategoryId(),
                "每天跑步", null, StandIn.listener(post)).execute();
        String postId = await(post).resultObject.getPostId();
        StandIn.signUp(activity, "1577009" + tag + "02", "pw");
        // The comments get no listener, so the test waits only for the like.
        new CreateCommentTask(activity, postId, null, "加油", null, null).execute();
        new CreateCommentTask(activity, postId, null, "坚持住", null, null).execute();
        AtomicReference<ResponseResult<LikeInfo>> like = new AtomicReference<>();
        new DoActionTask(activity, true, "LIKE_POST", postId, StandIn.listener(like)).execute();
        await(like);
        return enter(me);
    }

    /** Logs the account in and opens the centre, which stores that account's messages on the phone. */
    private ActivityController<MsgCenterAct> enter(String phone) {
        StandIn.loggedOut();
        AtomicReference<ResponseResult<DateUserInfo>> login = new AtomicReference<>();
        new PasswordLoginTask(activity, phone, "pw", StandIn.listener(login)).execute();
        // The login result goes into MpApplication.userInfo and the auth flag is saved, so the
        // opened screens see a logged-in account.
        MpApplication.userInfo = await(login).resultObject;
        CacheStore.saveAuthLogin("1");
        ActivityController<MsgCenterAct> c = Robolectric.buildActivity(MsgCenterAct.class, fromNoticeRow()).setup();
        StandIn.settle();
        // settle runs pending work first. The centre counts as ready once it lays out three type
        // rows, one of them the like row.
        StandIn.idleUntil(() -> rows(c.get()) == 3 && row(c.get(), "点赞消息") != null);
        return c;
    }

    /**
     * Returns the Intent MoreAct itself starts from its notice row, so the centre opens with
     * exactly what the app sends.
     */
    private Intent fromNoticeRow() {
        MoreAct more = Robolectric.setupActivity(MoreAct.class);
        more.findViewById(R.id.ll_notice_item).performClick();
        return shadowOf(more).getNextStartedActivity();
    }

    private static int rows(MsgCenterAct centre) {
        RecyclerView list = centre.findViewById(R.id.list_view);
        // Rows exist only after a layout pass, so the list is measured and laid out at a fixed 480
        // by 2000 before counting.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildCount();
    }

    /**
     * Matches rows by their title text and returns null when no laid-out row carries that title.
     */
    private static View row(MsgCenterAct centre, String title) {
        RecyclerView list = centre.findViewById(R.id.list_view);
        for (int i = 0; i < rows(centre); i++) {
            View item = list.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.view_item_small_tv)).getText().toString())) {
                return item;
            }
        }
        return null;
    }

    private static boolean dot(MsgCenterAct centre, String title) {
        return row(centre, title).findViewById(R.id.view_red_right_img).getVisibility() == View.VISIBLE;
    }

    /**
     * Taps the type's row, builds the started list screen and waits for at least one message. It
     * therefore suits only types that have messages.
     */
    private static MsgTypeListAct open(MsgCenterAct centre, String title) {
        row(centre, title).performClick();
        MsgTypeListAct list = Robolectric.buildActivity(MsgTypeListAct.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        StandIn.idleUntil(() -> shown(list).getCount() > 0);
        return list;
    }

    private static ListView shown(MsgTypeListAct list) {
        ListView view = list.findViewById(R.id.listview);
        view.measure(0, 0);
        view.layout(0, 0, 480, 2000);
        return view;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void centreShowsCommentLikeAndSystemTypesWithRedDots() {
        MsgCenterAct centre = centre("01").get();
        for (String title : new String[]{"系统消息", "评论消息", "点赞消息"}) {
            assertTrue(title, dot(centre, title));
        }
        assertEquals(View.GONE, centre.findViewById(R.id.ll_noContent).getVisibility());
    }

    @Test
    public void aTypeListsItsMessages() {
        MsgCenterAct centre = centre("02").get();
        ListView comments = shown(open(centre, "评论消息"));
        // The comments were posted first then second, and the list shows the later one on top.
        assertEquals(2, comments.getCount());
        assertEquals("坚持住", text(comments.getChildAt(0), R.id.tv_msg_content));
        assertEquals("加油", text(comments.getChildAt(1), R.id.tv_msg_content));
        ListView notices = shown(open(centre, "系统消息"));
        assertTrue(IntStream.range(0, notices.getCount())
                .anyMatch(i -> "欢迎使用MyPlan".equals(text(notices.getChildAt(i), R.id.tv_msg_title))));
    }

    @Test
    public void markingOneReadRemovesItClearsItOnTheServerAndTheDot() {
        ActivityController<MsgCenterAct> c = centre("03");
        MsgTypeListAct likes = open(c.get(), "点赞消息");
        // Tapping item_right on the only like removes it. The server is then asked for like
        // messages through UserMessageTask and must return no rows, so the change reached the
        // server and not just the screen.
        shown(likes).getChildAt(0).findViewById(R.id.item_right).performClick();
        StandIn.idleUntil(() -> shown(likes).getCount() == 0);
        AtomicReference<ResponseResult<ListDataInfo<UseMsgInfo>>> unread = new AtomicReference<>();
        UserMessageTask task = new UserMessageTask(activity, false, "LIKE");
        task.setListener(StandIn.listener(unread));
        task.execute();
        assertEquals(0, await(unread).resultObject.getRows().size());
        // Pausing and resuming makes the centre refresh its dots. The like dot must go while the
        // untouched comment dot stays.
        c.pause().resume();
        StandIn.idleUntil(() -> !dot(c.get(), "点赞消息"));
        assertTrue(dot(c.get(), "评论消息"));
    }

    @Test
    public void clearAllEmptiesTheList() {
        ActivityController<MsgCenterAct> c = centre("04");
        MsgTypeListAct comments = open(c.get(), "评论消息");
        comments.findViewById(R.id.tv_right).performClick();
        StandIn.idleUntil(() -> shown(comments).getCount() == 0);
        c.pause().resume();
        StandIn.idleUntil(() -> !dot(c.get(), "评论消息"));
    }

    @Test
    public void openingAMessageShowsItWhole() {
        MsgTypeListAct comments = open(centre("05").get(), "评论消息");
        ListView list = shown(comments);
        // Position 1 is the earlier comment, the second row on screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        MsgDetailAct detail = Robolectric.buildActivity(MsgDetailAct.class,
                shadowOf(comments).getNextStartedActivity()).setup().get();
        View content = detail.getWindow().getDecorView();
        // The expected title is the commenter's name, whose digits match the end of the
        // commenter's phone, 15770090502.
        assertEquals("用户0502", text(content, R.id.msg_title));
        assertEquals(text(list.getChildAt(1), R.id.tv_msg_time), text(content, R.id.msg_time));
        assertEquals("加油", text(content, R.id.msg_content));
    }

    @Test
    public void twoAccountsOnOnePhoneEachListAndClearOnlyTheirOwn() {
        centre("07");
        // Logs in as test 07's commenter, whose own post list is empty, so no comments were made
        // to them.
        MsgCenterAct second = enter("1577009" + "0702").get();
        row(second, "评论消息").performClick();
        MsgTypeListAct comments = Robolectric.buildActivity(MsgTypeListAct.class,
                shadowOf(second).getNextStartedActivity()).setup().get();
        // open would wait forever on an empty list, so this list is built by hand and checked
        // after settle.
        StandIn.settle();
        assertEquals(0, shown(comments).getCount());
        MsgTypeListAct notices = open(second, "系统消息");
        ListView list = shown(notices);
        // The welcome notice must appear exactly once for this account. Clearing this account's
        // system messages must still leave the first account's system dot lit.
        assertEquals(1, IntStream.range(0, list.getCount())
                .filter(i -> "欢迎使用MyPlan".equals(text(list.getChildAt(i), R.id.tv_msg_title))).count());
        notices.findViewById(R.id.tv_right).performClick();
        StandIn.idleUntil(() -> shown(notices).getCount() == 0);
        assertTrue(dot(enter("1577009" + "0701").get(), "系统消息"));
    }

    @Test
    public void withNoMessagesTheEmptyViewShows() {
        MsgCenterAct centre = Robolectric.buildActivity(MsgCenterAct.class, fromNoticeRow()).setup().get();
        StandIn.idleUntil(() -> centre.findViewById(R.id.ll_noContent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, centre.findViewById(R.id.list_view).getVisibility());
    }

    @Test
    public void clearAllWithoutNetworkMarksEveryRowReadLocally() {
        MsgTypeListAct comments = open(centre("06").get(), "评论消息");
        ConnectivityManager cm = (ConnectivityManager) comments.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the clear-all runs offline, and the rows must be gone at once,
        // without any wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        comments.findViewById(R.id.tv_right).performClick();
        assertEquals(0, shown(comments).getCount());
    }
}
