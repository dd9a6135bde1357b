/*
 * Drives rankings, another user's profile, one's own profile settings and account binding as
 * freshly signed-up users, talking to the server through the app's own tasks. user creates an
 * account with a chosen number of finished and open plans and an optional post, and that account
 * stays logged in. Screens are built by start from the Intent a screen started. Screens opened for
 * a result are filled in and handed back through answer and edit. onServer reads the stored
 * profile so a test can compare the screen with the server.
 */
package com.quariro.myplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.StandIn;
import com.quariro.myplan.helper.AvatarUploader;
import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.PostCategoryInfo;
import com.quariro.myplan.model.Posts;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.model.UserInfo;
import com.quariro.myplan.task.BindUserNameTask;
import com.quariro.myplan.task.CreatePlanTask;
import com.quariro.myplan.task.CreatePostTask;
import com.quariro.myplan.task.GetOssConfigTask;
import com.quariro.myplan.task.ListPostCategoriesTask;
import com.quariro.myplan.task.UserCenterTask;
import com.quariro.myplan.utils.DateUtils;
import com.quariro.myplan.utils.PlanUtils;
import com.quariro.myplan.view.MPItemSmall;
import com.quariro.myplan.view.calendarviewNew.Calendar;
import com.quariro.myplan.view.calendarviewNew.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/** Rankings, another user's profile, one's own profile and bindings, as new users meet them. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    /**
     * Counts sign-ups. Being static, it keeps growing from test to test, so every user gets a new
     * phone number and derived ids.
     */
    private static int users;
    private BaseActivity activity;

    @Before
    public void setUp() {
        StandIn.loggedOut();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private static <T> T await(AtomicReference<T> result) {
        StandIn.idleUntil(() -> result.get() != null);
        return result.get();
    }

    /**
     * Clicks, then runs all work queued on the main looper, so whatever the click posted is done
     * on return.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String row(Activity a, int id) {
        return ((MPItemSmall) a.findViewById(id)).getRightTvStr();
    }

    /**
     * Builds whichever activity the Intent's component names. A class that cannot be loaded fails
     * the test with an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user, logged in, with `done` plans begun and finished today, `open` begun and not finished, and a post. */
    private UserInfo user(int done, int open, String post) {
        // The phone is 1378008 plus the counter padded to four digits, so the third user signs up
        // as 13780080003.
        UserInfo u = StandIn.signUp(activity, "1378008" + String.format("%04d", ++users), "pw").user;
        for (int i = 0; i < done + open; i++) {
            PlanInfo plan = new PlanInfo();
            plan.setContent("计划" + i);
            plan.setBeginDate(DateUtils.currentDate());
            // The first done plans get a completion time of now and the rest an empty one. So
            // user(2, 1, ...) makes two finished plans and one open plan, all begun today.
            plan.setCompleteTime(i < done ? DateUtils.currentDateTimeMinute() : "");
            // The anonymous AtomicReference subclass lets its initializer pass itself, as this, to
            // the listener. The task starts inside the initializer, and await then waits on that
            // same reference.
            await(new AtomicReference<ResponseResult<PlanInfo>>() {{
                new CreatePlanTask(activity, plan, StandIn.listener(this)).execute();
            }});
        }
        if (post != null) {
            AtomicReference<ResponseResult<ArrayList<PostCategoryInfo>>> cats = new AtomicReference<>();
            new ListPostCategoriesTask(activity, null, StandIn.listener(cats)).execute();
            // CreatePostTask closes the screen it is given, as it closes the post editor.
            await(new AtomicReference<ResponseResult<Posts>>() {{
                new CreatePostTask(Robolectric.setupActivity(BaseActivity.class),
                        await(cats).resultObject.get(0).getPostCategoryId(), post, null, StandIn.listener(this)).execute();
            }});
        }
        return u;
    }

    private UserInfo onServer() {
        AtomicReference<ResponseResult<DateUserInfo>> center = new AtomicReference<>();
        new UserCenterTask(activity, StandIn.listener(center)).execute();
        return await(center).resultObject.user;
    }

    /** What a list shows top to bottom: the `id` texts of its rows, or their tv_title (group titles). */
    private static List<String> shown(RecyclerView list, int id) {
        // Laying the list out 6000 tall gives views to the rows the tests read. Rows holding
        // neither id nor tv_title add nothing.
        list.measure(0, 0);
        list.layout(0, 0, 480, 6000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (text != null || title != null) {
                // When a row has both views, the id text is taken.
                texts.add((text != null ? text : title).getText().toString());
            }
        }
        return texts;
    }

    private static RecyclerView ranking(String... names) {
        RecyclerView list = Robolectric.setupActivity(RankAct.class).findViewById(R.id.listview_rank);
        // Waits until every given name is on screen, meaning the ranking has loaded the users the
        // test just made.
        StandIn.idleUntil(() -> shown(list, R.id.tv_name).containsAll(List.of(names)));
        return list;
    }

    @Test
    public void aRankWithNoPlansInItsPeriodShowsNoShare() {
        // With both counts zero the share must come out as 0.
        assertEquals(0f, PlanUtils.calculatePercent("0", "0"), 0f);
    }

    @Test
    public void theDayRankingListsBothUsersByPlansFinished() {
        // second finishes two plans and first three, all today. So first must rank above second in
        // the day list, and both must come before the week header.
        String second = user(2, 0, null).nickName;
        String first = user(3, 0, null).nickName;
        List<String> texts = shown(ranking(first, second), R.id.tv_name);
        assertEquals("日榜单", texts.get(0));
        assertTrue(texts.indexOf(first) < texts.indexOf(second));
        assertTrue(texts.indexOf(second) < texts.indexOf("周榜单"));
    }

    @Test
    public void anotherUsersProfileShowsRatesMarksAndPostsAndTakesOneLike() {
        // other finishes two of three plans. The next user, with three finished, stays logged in,
        // views other's profile and gives the like.
        UserInfo other = user(2, 1, "他的帖子");
        user(3, 0, null);
        RecyclerView list = ranking(other.nickName);
        list.getChildAt(shown(list, R.id.tv_name).indexOf(other.nickName)).performClick();
        OthersInfoAct profile = start(shadowOf((Activity) list.getContext()).getNextStartedActivity());
        assertEquals(other.nickName, text(profile, R.id.tv_name));
        // Two of three is 66.7 percent, and the screen is expected to show 66%.
        StandIn.idleUntil(() -> "66%".equals(text(profile, R.id.tv_week_p)));
        assertEquals("66%", text(profile, R.id.tv_year_p));
        CalendarView calendar = profile.findViewById(R.id.calendar);
        StandIn.idleUntil(() -> {
            // getSchemeDate is reached by reflection. A mark on today's date shows that other's
            // plans, all begun today, reached the calendar.
            List<Calendar> marks = ReflectionHelpers.callInstanceMethod(calendar, "getSchemeDate");
            return marks != null && marks.stream().anyMatch(c -> c.getYear() == calendar.getCurYear()
                    && c.getMonth() == calendar.getCurMonth() && c.getDay() == calendar.getCurDay());
        });
        StandIn.idleUntil(() -> shown(profile.findViewById(R.id.mListView), R.id.tv_content).contains("他的帖子"));

        StandIn.idleUntil(() -> "获赞 0".equals(text(profile, R.id.tv_like_count)));
        click(profile, R.id.tv_like);
        StandIn.idleUntil(() -> "获赞 1".equals(text(profile, R.id.tv_like_count)));
        assertFalse(profile.findViewById(R.id.tv_like).isEnabled());
        // Reopening from the same Intent gives a fresh screen, so the like count and the disabled
        // button must come from the server, not from the first screen's state.
        OthersInfoAct again = start(profile.getIntent());
        StandIn.idleUntil(() -> "获赞 1".equals(text(again, R.id.tv_like_count)));
        assertEquals("已赞", text(again, R.id.tv_like));
        assertFalse(again.findViewById(R.id.tv_like).isEnabled());
    }

    /** The own-profile row of MoreAct: the settings screen it opens. */
    private static PersonalSettingAct settings() {
        MoreAct more = Robolectric.setupActivity(MoreAct.class);
        click(more, R.id.ll_myCenter_item);
        return start(shadowOf(more).getNextStartedActivity());
    }

    /** Taps a row, lets `work` answer the screen it opens and hands that screen's result back. */
    private static void answer(Activity from, int row, Consumer<Activity> work) {
        click(from, row);
        Intent opened = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity screen = start(opened);
        work.accept(screen);
        StandIn.idleUntil(screen::isFinishing);
        shadowOf(from).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** answer(), then the wait for the server's copy of the profile that the settings screen sends. */
    private static void edit(PersonalSettingAct settings, int row, Consumer<Activity> work) {
        // The settings screen replaces MpApplication.userInfo with the server's copy, so comparing
        // references detects the new object.
        DateUserInfo before = MpApplication.userInfo;
        answer(settings, row, work);
        StandIn.idleUntil(() -> MpApplication.userInfo != before);
    }

    private static Consumer<Activity> type(String text) {
        return s -> {
            ((EditText) s.findViewById(R.id.et_modify_info)).setText(text);
            click(s, R.id.tv_right);
        };
    }

    @Test
    public void nicknameGenderBirthdayAndSignatureShowOnReopeningAndOnTheServer() {
        user(0, 0, null);
        PersonalSettingAct settings = settings();
        edit(settings, R.id.mpitem_nickName, type("小明"));
        edit(settings, R.id.mpitem_gender, s -> {
            ViewGroup options = s.findViewById(R.id.lv_typeData);
            // The second option is the one shown as 女 and stored on the server as FEMALE.
            options.getChildAt(1).findViewById(R.id.ckt_title).performClick();
            click(s, R.id.tv_right);
        });
        edit(settings, R.id.mpitem_birthday, s -> {
            ((DatePicker) s.findViewById(R.id.date_picker)).updateDate(1990, 4, 20);
            click(s, R.id.btn_time_ok);
        });
        edit(settings, R.id.mpitem_sign, type("每天进步一点"));

        // A fresh settings screen shows rows loaded from the stored profile, not leftovers of the
        // edited one.
        PersonalSettingAct reopened = settings();
        assertEquals("小明|女|1990-05-20|每天进步一点", row(reopened, R.id.mpitem_nickName) + "|" + row(reopened, R.id.mpitem_gender)
                + "|" + row(reopened, R.id.mpitem_birthday) + "|" + row(reopened, R.id.mpitem_sign));
        UserInfo saved = onServer();
        assertEquals("小明|FEMALE|1990-05-20|每天进步一点", saved.nickName + "|" + saved.gender + "|" + saved.birthday + "|" + saved.signature);
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsUploadedWholeAndShown() throws Exception {
        user(0, 0, null);
        // Clearing the endpoint lets the wait below tell when GetOssConfigTask has set it again.
        AvatarUploader.endpoint = null;
        new GetOssConfigTask(activity).execute(); // as LoginAct does after a login
        StandIn.idleUntil(() -> AvatarUploader.endpoint != null);
        PersonalSettingAct settings = settings();
        click(settings, R.id.mpitem_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        // The album button asks for WRITE_EXTERNAL_STORAGE, and the answer is not delivered
        // automatically. So the test grants the permission and calls onRequestPermissionsResult
        // itself.
        String[] asked = shadowOf(settings).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        settings.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});

        File picked = new File(settings.getCacheDir(), "picked.png");
        // A 120 by 80 PNG is written to the cache directory and returned below as the picked
        // gallery image.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", picked);
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        DateUserInfo before = MpApplication.userInfo;
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        StandIn.idleUntil(() -> MpApplication.userInfo != before);

        String url = onServer().avatar;
        assertTrue(url.startsWith(AvatarUploader.endpoint));
        // Downloading the stored avatar and finding the same 120 by 80 size shows the image was
        // uploaded whole.
        BufferedImage stored = ImageIO.read(new URL(url));
        assertEquals("120x80", stored.getWidth() + "x" + stored.getHeight());
        // Glide keeps its request on the image view as the tag. Its model field must be the stored
        // URL, and the request must complete.
        Request shown = (Request) settings.findViewById(R.id.mpitem_icon).findViewById(R.id.view_pc_item_right_img).getTag();
        assertEquals(url, ReflectionHelpers.getField(shown, "model"));
        StandIn.idleUntil(shown::isComplete);
    }

    @Test
    public void aPlanIdSetFromTheBindingScreenIsBoundOnTheServer() {
        user(0, 0, null);
        PersonalSettingAct settings = settings();
        click(settings, R.id.mpitem_account);
        BindingAccountAct binding = start(shadowOf(settings).getNextStartedActivity());
        // A new user has no plan id yet, so the row shows 未设置.
        assertEquals("未设置", row(binding, R.id.mpitem_planID));
        String planId = "plan" + users;
        answer(binding, R.id.mpitem_planID, type(planId));
        assertEquals(planId, row(binding, R.id.mpitem_planID));
        // Once bound, the row is disabled, and the id comes back from the server as userName.
        assertFalse(binding.findViewById(R.id.mpitem_planID).isEnabled());
        assertEquals(planId, onServer().userName);
    }

    private static String toastAfter(Activity a, int id) {
        // Clearing old toasts means the wait matches only a toast raised by this click.
        ShadowToast.reset();
        click(a, id);
        StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anEmptyNicknameGetsTheAppsWarningAndATakenPlanIdTheServersRefusal() {
        user(0, 0, null);
        // The first user binds taken plus the counter, so the id is free before this test and held
        // by another account when the second user tries it.
        String taken = "taken" + users;
        await(new AtomicReference<ResponseResult<Boolean>>() {{
            new BindUserNameTask(activity, taken, StandIn.listener(this)).execute();
        }});
        user(0, 0, null);
        PersonalSettingAct settings = settings();
        click(settings, R.id.mpitem_nickName);
        Activity nickname = start(shadowOf(settings).getNextStartedActivityForResult().intent);
        // Confirming with an empty field must raise the app's own warning and keep the screen
        // open.
        assertEquals("内容不能为空！", toastAfter(nickname, R.id.tv_right));
        assertFalse(nickname.isFinishing());
        click(settings, R.id.mpitem_account);
        BindingAccountAct binding = start(shadowOf(settings).getNextStartedActivity());
        click(binding, R.id.mpitem_planID);
        Activity planId = start(shadowOf(binding).getNextStartedActivityForResult().intent);
        ((EditText) planId.findViewById(R.id.et_modify_info)).setText(taken);
        // Here the refusal comes from the server, and the screen must again stay open.
        assertEquals("该ID已被使用", toastAfter(planId, R.id.tv_right));
        assertFalse(planId.isFinishing());
    }
}
