/*
 * Drives the plan screens end to end under Robolectric: before each test a fresh phone user signs
 * up through StandIn and a PlanNewFrag is hosted on a BaseActivity, and the tests then create,
 * edit, finish, search and delete plans by clicking views. They check the lists, the calendar
 * marks, the alarms, the notifications and the server's own listing. A screen opened by a click is
 * taken up with start, and a dialog screen opened for a result is worked and answered with answer.
 * back pauses and resumes a screen so its onResume reload runs. shown lays views out and joins
 * their visible texts with "|", which is the form every text assertion compares. Waits go through
 * StandIn.idleUntil or StandIn.settle, so assertions run after the app's tasks have delivered.
 */
package com.quariro.myplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.StandIn;
import com.quariro.myplan.dialog.ConfirmDialog;
import com.quariro.myplan.dialog.TextInputDialog;
import com.quariro.myplan.dialog.TimeDialogAct;
import com.quariro.myplan.fragment.PlanNewFrag;
import com.quariro.myplan.model.ListDataInfo;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.task.CreatePlanTask;
import com.quariro.myplan.task.ListPlanTask;
import com.quariro.myplan.view.MPItemSmall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The plan screens as a new user meets them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {
    /**
     * Static, so it keeps counting across the test instances JUnit creates; the first test signs
     * up "13960000001", the next "13960000002", so each test gets an unused account.
     */
    private static int users;
    private ActivityController<BaseActivity> home;
    private PlanNewFrag frag;
    /**
     * All three start at the clock reading taken when the test instance is built; setUp then
     * shifts tomorrow by one day and remindAt by one hour.
     */
    private final Calendar today = Calendar.getInstance();
    private final Calendar tomorrow = Calendar.getInstance();
    private final Calendar remindAt = Calendar.getInstance();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // sign-up uses it.
        home = Robolectric.buildActivity(BaseActivity.class).setup();
        StandIn.signUp(home.get(), "1396000" + String.format("%04d", ++users), "secret6");
        frag = new PlanNewFrag();
        // commitNow runs the transaction at once, so frag.getView() is non-null for every helper
        // that follows.
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
        tomorrow.add(Calendar.DATE, 1);
        // The reminder lies one hour ahead, so the alarm it schedules is in the future.
        remindAt.add(Calendar.HOUR_OF_DAY, 1);
    }

    /** Today's plan "读书" (important and urgent), tomorrow's "跑步" (not important, not urgent) with a reminder. */
    private void twoPlans() {
        // With no start date picked, the editor's own default start (today) stays; grade row 0 and
        // no reminder.
        create("读书", null, 0, false);
        create("跑步", tomorrow, 3, true);
        // Both saves finished with home in the background, so home reloads here before any test
        // reads its list or calendar.
        back(home);
    }

    /**
     * Fills and saves a new plan on EditPlanAct: content, then an optional start date, the grade
     * and an optional reminder, each chosen on its own dialog screen. Each answer call must
     * directly follow the click that started its dialog, because answer takes the next
     * started-for-result intent. Returns only once the editor is finishing, i.e. the save round
     * trip is done.
     */
    private void create(String content, Calendar begin, int grade, boolean remind) {
        frag.getView().findViewById(R.id.iv_add).performClick();
        // start asserts that the add icon really started EditPlanAct and consumes that intent.
        EditPlanAct edit = start(home.get(), EditPlanAct.class).get();
        ((EditText) edit.findViewById(R.id.et)).setText(content);
        if (begin != null) {
            edit.findViewById(R.id.mpitem_start_time).performClick();
            answer(edit, TimeDialogAct.class, t -> pick(t, begin));
        }
        edit.findViewById(R.id.mpitem_grade).performClick();
        answer(edit, SelectTypeAct.class, s -> {
            ListView list = s.findViewById(R.id.lv_typeData);
            // Builds a fresh row for position grade (no recycled view) and clicks its title, so
            // the grade index is the row index in SelectTypeAct's list.
            list.getAdapter().getView(grade, null, list).findViewById(R.id.ckt_title).performClick();
            // The confirm button sets the result that answer hands back to the editor.
            s.findViewById(R.id.tv_right).performClick();
        });
        if (remind) {
            edit.findViewById(R.id.mpitem_clock).performClick();
            answer(edit, TimeDialogAct.class, t -> pick(t, remindAt));
        }
        edit.findViewById(R.id.tv_right).performClick();
        // The editor finishes only after the save has come back, so this wait also orders the
        // server write before the next step.
        StandIn.idleUntil(edit::isFinishing);
    }

    /**
     * Calendar.MONTH and DatePicker.updateDate both count months from zero, so the month passes
     * through unchanged; seconds are never set, which is why the alarm check compares whole
     * minutes.
     */
    private static void pick(Activity dialog, Calendar at) {
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setHour(at.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setMinute(at.get(Calendar.MINUTE));
        dialog.findViewById(R.id.btn_time_ok).performClick();
    }

    /** Opens the screen the activity started. */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be opened only once, in start order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the very intent that was started, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens the screen the activity started for a result, works it, and hands its result back. */
    private static <T extends Activity> void answer(Activity from, Class<T> type, Consumer<T> work) {
        // Peeked (not consumed) first, so the original request is still at hand for receiveResult
        // after start consumes it.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        T to = start(from, type).get();
        work.accept(to);
        // receiveResult matches the request intent to its request code and calls the caller's
        // onActivityResult with what the dialog set.
        shadowOf(from).receiveResult(intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** Coming back to a screen: its onResume reloads, and the reload has shown once this returns. */
    private static void back(ActivityController<?> screen) {
        // pause() then resume() replays the return to the screen, which fires its reload in
        // onResume.
        screen.pause().resume();
        StandIn.settle();
    }

    /** Every visible, non-empty text under the view, laid out on a phone-sized screen, "|" after each. */
    private static String shown(View root) {
        // An exact 720 by 4000 layout makes list views create row children; without a layout pass
        // they have none, and the tall height keeps long lists from being cut short.
        root.getRootView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.getRootView().layout(0, 0, 720, 4000);
        return texts(root);
    }

    /**
     * Walks the tree depth first in child order, dropping any subtree that is not VISIBLE; for
     * example a group holding TextViews "A", "" and "B" gives "A|B|".
     */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).length() == 0 ? "" : ((TextView) v).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        // The instanceof test in the loop condition makes a plain View that is not a TextView
        // yield "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Pages the home calendar to the day's month and taps the day; true when the day carries a count mark. */
    private boolean tapDay(Calendar day) {
        // The ViewPager is taken as the calendar view's second child (index 1).
        ViewPager pager = (ViewPager) ((ViewGroup) frag.getView().findViewById(R.id.calendar)).getChildAt(1);
        // Pages count months from January 2017; March 2025 is page (2025 − 2017) × 12 + 2 = 98,
        // since Calendar.MONTH is zero-based.
        pager.setCurrentItem((day.get(Calendar.YEAR) - 2017) * 12 + day.get(Calendar.MONTH), false);
        // Lays the pager out so its page children have positions to compare.
        shown(pager);
        View card = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                card = pager.getChildAt(i);
            }
        }
        // Drawing onto a bitmap-backed canvas lets ShadowCanvas record the circles, so the mark is
        // read from the drawing done before the tap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888));
        card.draw(canvas);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Zero-based cell in a 7-by-6 grid starting on Sunday: (weekday of the 1st − 1) + (day −
        // 1). If the 1st is a Wednesday (4), the 10th is cell 4 − 2 + 10 = 12, row 1, column 5.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 2 + day.get(Calendar.DAY_OF_MONTH);
        float w = card.getWidth() / 7f, h = card.getHeight() / 6f;
        // Touches the cell's centre; for cell 12 that is x = 5.5 × w, y = 1.5 × h, and
        // performClick then completes the tap.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (cell % 7 + .5f) * w, (cell / 7 + .5f) * h, 0));
        card.performClick();
        ShadowCanvas drawn = shadowOf(canvas);
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            // Any recorded circle whose centre falls inside the day's cell counts as the day's
            // mark.
            if ((int) (drawn.getDrawnCircle(i).centerY / h) * 7 + (int) (drawn.getDrawnCircle(i).centerX / w) == cell) {
                return true;
            }
        }
        return false;
    }

    private static String day(Calendar c) {
        // The yyyy-MM-dd form matches the dates the rows show and the end date the server returns.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The list icon on the home tab: PlanNewAct, once its first tab has loaded. */
    private ActivityController<PlanNewAct> list() {
        frag.getView().findViewById(R.id.iv_rightIcon).performClick();
        ActivityController<PlanNewAct> plans = start(home.get(), PlanNewAct.class);
        // Waits for "读书" on the first tab, so this helper suits only tests that have created that
        // plan.
        StandIn.idleUntil(() -> shown(plans.get().findViewById(R.id.lst_view)).contains("读书"));
        return plans;
    }

    /** The row of the list that shows the text. */
    private static View row(View list, String text) {
        // Lays the list out first, so its children are the rows on screen.
        shown(list);
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            // Matching the text followed by "|" needs a TextView whose text ends with it, so "读书"
            // does not match a row showing "读书笔记".
            if (texts(((ViewGroup) list).getChildAt(i)).contains(text + "|")) {
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        // The failure lists everything the list shows, to tell a missing row from a wrong one.
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Every plan the server holds for the user. */
    private List<PlanInfo> saved() {
        AtomicReference<ResponseResult<ListDataInfo<PlanInfo>>> all = new AtomicReference<>();
        // The same listing call aDeletedPlanLeavesTheServerAndItsAlarm makes; the listener fills
        // the reference when the response arrives.
        new ListPlanTask(home.get(), "ALL", "20", "", "0", StandIn.listener(all)).execute();
        StandIn.idleUntil(() -> all.get() != null);
        // Only the rows the one response carries are returned.
        return all.get().resultObject.getRows();
    }

    /** Opens the search box of a plan list screen and searches for the word. */
    private static void search(Activity plans, String word) {
        // Lets loads still running finish before the search starts.
        StandIn.settle();
        plans.findViewById(R.id.ll_search).performClick();
        EditText box = plans.findViewById(R.id.search_editor);
        box.setText(word);
        // Fires the box's editor action listener as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.settle();
    }

    private static void drag(View view, long at, int action, float y) {
        // Touch at x = 300 with the given event time, so a gesture's speed follows the times
        // passed in.
        view.dispatchTouchEvent(MotionEvent.obtain(0, at, action, 300, y, 0));
    }

    private AlarmManager alarms() {
        return (AlarmManager) home.get().getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void twoNewPlansShowOnTheirCalendarDaysAndInTheirGroups() {
        twoPlans();
        View list = frag.getView().findViewById(R.id.lst_plan);
        assertTrue(tapDay(today));
        // Tapping a day fills the home list with that day's plans, under its grade group header.
        assertEquals("重要紧急|" + day(today) + "|读书|", shown(list));
        assertTrue(tapDay(tomorrow));
        assertEquals("不重要不紧急|" + day(tomorrow) + "|跑步|还有1天|", shown(list));
        // Only the second plan asked for a reminder, so exactly one alarm is expected.
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        // Dividing by 60000 compares whole minutes, since the picker sets only hour and minute.
        assertEquals(remindAt.getTimeInMillis() / 60000, shadowOf(alarms()).getNextScheduledAlarm().triggerAtTime / 60000);

        PlanNewAct plans = list().get();
        View rows = plans.findViewById(R.id.lst_view);
        // The first tab of PlanNewAct shows today's plan only; tomorrow's has not started yet.
        assertEquals("重要紧急|" + day(today) + "|读书|", shown(rows));
        plans.findViewById(R.id.ll_unstart_plan).performClick();
        // The tab switch reloads through a task, so the wait must come before reading the rows.
        StandIn.idleUntil(() -> shown(rows).contains("跑步"));
        assertEquals(day(tomorrow) + " 开始|" + day(tomorrow) + "|跑步|还有1天|", shown(rows));
    }

    @Test
    public void anEditedPlanChangesEverywhere() {
        twoPlans();
        ActivityController<PlanNewAct> plans = list();
        // Clicking the row starts EditPlanAct from the list screen; start consumes that intent.
        row(plans.get().findViewById(R.id.lst_view), "读书").performClick();
        EditPlanAct edit = start(plans.get(), EditPlanAct.class).get();
        ((EditText) edit.findViewById(R.id.et)).setText("读完一本书");
        edit.findViewById(R.id.tv_right).performClick();
        StandIn.idleUntil(edit::isFinishing);

        // Both screens that show the plan are resumed in turn, and each must show the new text
        // after its reload.
        back(plans);
        StandIn.idleUntil(() -> shown(plans.get().findViewById(R.id.lst_view)).contains("读完一本书"));
        back(home);
        StandIn.idleUntil(() -> shown(frag.getView().findViewById(R.id.lst_plan)).contains("读完一本书"));
    }

    @Test
    public void aFinishedPlanMovesToTheFinishedGroup() {
        twoPlans();
        PlanNewAct plans = list().get();
        View rows = plans.findViewById(R.id.lst_view);
        // Ticking the check box opens the remark dialog rather than finishing the plan at once.
        row(rows, "读书").findViewById(R.id.cb_check).performClick();
        // Runs the posted dialog transaction, so findFragmentByTag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        TextInputDialog remark = (TextInputDialog) plans.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        ((EditText) remark.getView().findViewById(R.id.remark)).setText("读完了");
        remark.getView().findViewById(R.id.dialog_ok_btn).performClick();
        // The finished plan leaves the current tab once the finish call has come back.
        StandIn.idleUntil(() -> !shown(rows).contains("读书"));

        plans.findViewById(R.id.ll_finish).performClick();
        StandIn.idleUntil(() -> shown(rows).contains("读书"));
        // The finished tab shows the day with "·今天" instead of a group header.
        assertEquals(day(today) + "·今天|读书|", shown(rows));
    }

    @Test
    public void aSearchListsEveryMatchWithoutGroupHeaders() {
        create("读书", null, 0, false);
        create("读书笔记", tomorrow, 3, false);
        back(home);
        PlanNewAct plans = list().get();
        View rows = plans.findViewById(R.id.lst_view);
        search(plans, "读书");
        StandIn.idleUntil(() -> shown(rows).contains("读书笔记"));
        // The results carry no group headers: tomorrow's match comes before today's.
        assertEquals(day(tomorrow) + "|读书笔记|还有1天|" + day(today) + "|读书|", shown(rows));
    }

    /** Opens the plan from its row on the home tab, deletes it there and comes back. */
    private void delete(String content) {
        row(frag.getView().findViewById(R.id.lst_plan), content).performClick();
        EditPlanAct edit = start(home.get(), EditPlanAct.class).get();
        edit.findViewById(R.id.btn_delete).performClick();
        // Runs the posted confirm dialog transaction before looking it up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog confirm = (ConfirmDialog) edit.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        confirm.getView().findViewById(R.id.dialog_ok_btn).performClick();
        StandIn.idleUntil(edit::isFinishing);
        back(home);
    }

    @Test
    public void aDeletedPlanLeavesTheServerAndItsAlarm() {
        twoPlans();
        // Tomorrow's plans fill the home list, so delete can find "跑步".
        tapDay(tomorrow);
        delete("跑步");

        AtomicReference<ResponseResult<ListDataInfo<PlanInfo>>> all = new AtomicReference<>();
        new ListPlanTask(home.get(), "ALL", "20", "", "0", StandIn.listener(all)).execute();
        StandIn.idleUntil(() -> all.get() != null);
        assertEquals(1, all.get().resultObject.getTotal());
        assertEquals("读书", all.get().resultObject.getRows().get(0).getContent());
        // Deleting the one plan with a reminder leaves no alarm scheduled.
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }

    @Test
    public void theDayMarkGoesWithTheLastPlanAndAtLogOut() {
        create("读书", null, 0, false);
        back(home);
        delete("读书");
        // Once the day's last plan is gone, its mark goes too.
        assertFalse(tapDay(today));
        create("跑步", null, 0, false);
        back(home);
        assertTrue(tapDay(today));
        MpApplication.userInfo = null; // as log-out on MoreAct does
        // The resume reload after clearing userInfo must also clear the mark.
        back(home);
        assertFalse(tapDay(today));
    }

    @Test
    public void theReminderNotifiesAndItsNotificationOpensTheHomeScreen() throws Exception {
        create("跑步", tomorrow, 3, true);
        // Sends the alarm's PendingIntent as the alarm manager would when it goes off.
        shadowOf(alarms()).getNextScheduledAlarm().operation.send();
        // Advances the main looper three seconds, so work posted with a delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        NotificationManager manager = (NotificationManager) home.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("跑步", shadowOf(notification).getContentText());
        // The notification's content intent is sent, and the screen it opens is read from the
        // application's shadow.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IndexAct.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aPlanWithoutContentIsNotSaved() {
        frag.getView().findViewById(R.id.iv_add).performClick();
        EditPlanAct edit = start(home.get(), EditPlanAct.class).get();
        // Saving with the content box left empty.
        edit.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("计划内容不能为空！", ShadowToast.getTextOfLatestToast());
        // The editor stays open, so nothing was saved.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theDayPickedOnTheCalendarIsTheNewPlansStartUnlessItIsToday() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The tap both selects yesterday and sets the date the add icon passes to the editor.
        tapDay(yesterday);
        frag.getView().findViewById(R.id.iv_add).performClick();
        // The start-date row uses yyyy-M-d, without zero padding.
        assertEquals(new SimpleDateFormat("yyyy-M-d").format(yesterday.getTime()),
                ((MPItemSmall) start(home.get(), EditPlanAct.class).get().findViewById(R.id.mpitem_start_time)).getRightTvStr());
        tapDay(today);
        frag.getView().findViewById(R.id.iv_add).performClick();
        // start consumes intents in order, so this reads the second EditPlanAct, started after
        // today was tapped.
        assertEquals("今天", ((MPItemSmall) start(home.get(), EditPlanAct.class).get().findViewById(R.id.mpitem_start_time)).getRightTvStr());
    }

    @Test
    public void theFinishDatePickedIsSavedWithThePlan() {
        frag.getView().findViewById(R.id.iv_add).performClick();
        EditPlanAct edit = start(home.get(), EditPlanAct.class).get();
        ((EditText) edit.findViewById(R.id.et)).setText("读书");
        edit.findViewById(R.id.mpitem_finish_time).performClick();
        answer(edit, TimeDialogAct.class, t -> pick(t, tomorrow));
        edit.findViewById(R.id.tv_right).performClick();
        StandIn.idleUntil(edit::isFinishing);
        // The new user holds only this plan, so it is the first row.
        assertEquals(day(tomorrow), saved().get(0).getEndDate());
    }

    @Test
    public void aPlanDeletedWhileTheTabChangesLeavesTheOtherTabShown() {
        twoPlans();
        // PlanAct is built directly rather than reached by clicks.
        PlanAct plans = Robolectric.buildActivity(PlanAct.class).setup().get();
        View list = plans.findViewById(R.id.lst_plan);
        StandIn.idleUntil(() -> shown(list).contains("读书"));
        row(list, "读书").findViewById(R.id.llEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog confirm = (ConfirmDialog) plans.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        // The tab is switched right after the confirm, without waiting, so the delete and the
        // tab's load overlap.
        confirm.getView().findViewById(R.id.dialog_ok_btn).performClick();
        plans.findViewById(R.id.ll_unstart_plan).performClick();
        StandIn.settle();
        // After both settle, the other tab's plan is shown and the server holds one plan.
        assertTrue(shown(list).contains("跑步|"));
        assertEquals(1, saved().size());
    }

    @Test
    public void aSearchsNextPageHoldsOnlyPlansWithTheWordOnBothListScreens() {
        // Eleven plans share the word, one does not; all begin today at the same level.
        for (String content : new String[]{"读书1", "读书2", "读书3", "读书4", "读书5", "读书6", "读书7", "读书8", "读书9", "读书10", "读书11", "跑步"}) {
            PlanInfo plan = new PlanInfo();
            plan.setContent(content);
            plan.setBeginDate(day(today));
            plan.setPlanLevel("IMPORTANT_URGENT");
            // Each result is dropped into its own new reference; settle below waits for every
            // task.
            new CreatePlanTask(home.get(), plan, StandIn.listener(new AtomicReference<>())).execute();
        }
        StandIn.settle();

        PlanAct plans = Robolectric.buildActivity(PlanAct.class).setup().get();
        View list = plans.findViewById(R.id.lst_plan);
        search(plans, "读书");
        // The "|" keeps "读书10|" and "读书11|" from matching "读书1|".
        assertFalse(shown(list).contains("读书1|"));
        ListAdapter rows = ((ListView) list).getAdapter();
        // The adapter's last row is the one clicked to load the next page.
        rows.getView(rows.getCount() - 1, null, (ViewGroup) list).performClick();
        StandIn.settle();
        assertTrue(shown(list).contains("读书1|"));
        // The next page holds matches only.
        assertFalse(shown(list).contains("跑步"));

        PlanNewAct newPlans = Robolectric.buildActivity(PlanNewAct.class).setup().get();
        View newList = newPlans.findViewById(R.id.lst_view);
        search(newPlans, "读书");
        assertFalse(shown(newList).contains("读书1|"));
        // A slow upward drag of 400 px, held at y = 500 from 100 ms to 1000 ms before release,
        // loads the next page on this screen.
        drag(newList, 0, MotionEvent.ACTION_DOWN, 900);
        drag(newList, 100, MotionEvent.ACTION_MOVE, 500);
        drag(newList, 1000, MotionEvent.ACTION_MOVE, 500);
        drag(newList, 1100, MotionEvent.ACTION_UP, 500);
        StandIn.settle();
        assertTrue(shown(newList).contains("读书1|"));
        assertFalse(shown(newList).contains("跑步"));
    }
}
