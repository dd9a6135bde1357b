/*
 * Drives account flows through the real screens in Robolectric, against the server started by
 * StandIn.server(). Each test starts logged out, types into CustomEditView fields by id, taps
 * through click() so the looper runs, follows each started Intent with next(), and waits on
 * background requests with StandIn.idleUntil. The server is kept across tests, so each test
 * registers its own phone number. Assertions read toast texts, dialog texts and
 * MpApplication.userInfo.
 */
package com.quariro.myplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.StandIn;
import com.quariro.myplan.dialog.ConfirmDialog;
import com.quariro.myplan.fragment.MineFrag;
import com.quariro.myplan.task.UserCenterTask;
import com.quariro.myplan.task.util.CacheStore;
import com.quariro.myplan.view.CustomEditView;
import com.quariro.myplan.view.MPItemSmall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import cn.smssdk.SMSSDK;

/** Accounts through the screens: LoginAct → SignAct → FindPswAct (register, reset, bind), MoreAct's log-out, the password change, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() {
        // Clears the user, session and app statics and lets earlier background work finish, so no
        // test sees another test's login.
        StandIn.loggedOut();
    }

    /**
     * Writes into the EditText inside the CustomEditView, which is the field the screens read
     * from.
     */
    private static void type(Activity a, int id, String text) {
        ((CustomEditView) a.findViewById(id)).getEditView().setText(text);
    }

    /** ButterKnife's debounce is re-armed by a post, so the main looper runs after each tap. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next Intent the screen started, checks that it targets cls, and builds that screen
     * from it so its extras reach onCreate. Each call consumes one Intent from the queue.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Clears old toasts first so a stale one cannot end the wait. The wait also ends if the screen
     * finishes instead of showing a toast.
     */
    private static String toastAfter(Activity a, int button) {
        ShadowToast.reset();
        click(a, button);
        StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null || a.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** From a screen's link to SignAct, the phone's code sent and typed in (or a wrong one). */
    private static SignAct coded(Activity from, int link, String phone, boolean right) {
        click(from, link);
        SignAct sign = next(from, SignAct.class);
        type(sign, R.id.login_account_et, phone);
        // Asking for the code lets SMSSDK record it, and lastCode reads it back.
        click(sign, R.id.ls_captcha_btn);
        String code = SMSSDK.lastCode(phone);
        // The wrong code is derived from the sent one so it always differs: a sent "0000" gives
        // "1111", and anything else gives "0000".
        type(sign, R.id.login_password_et, right ? code : code.equals("0000") ? "1111" : "0000");
        return sign;
    }

    /** SignAct → FindPswAct with the new password typed twice and sent. */
    private static void password(SignAct sign, String pwd) {
        click(sign, R.id.btn_sign);
        // The code check runs in the background, so the test waits until SignAct has started its
        // next screen before reading it.
        StandIn.idleUntil(() -> shadowOf(sign).peekNextStartedActivity() != null);
        FindPswAct find = next(sign, FindPswAct.class);
        type(find, R.id.password_et, pwd);
        type(find, R.id.rp_password_et, pwd);
        click(find, R.id.btn_next);
        // Both FindPswAct and SignAct must close before the flow counts as done; otherwise the
        // next step could race the request.
        StandIn.idleUntil(find::isFinishing);
        StandIn.idleUntil(sign::isFinishing);
    }

    /**
     * Fills both fields but does not tap login, so each test chooses when to tap and what to
     * check.
     */
    private static LoginAct login(String phone, String pwd) {
        LoginAct login = Robolectric.setupActivity(LoginAct.class);
        type(login, R.id.login_account_et, phone);
        type(login, R.id.login_password_et, pwd);
        return login;
    }

    /**
     * Registers through LoginAct's sign-up link and waits until LoginAct closes after the new
     * account is in.
     */
    private static void register(String phone, String pwd) {
        LoginAct login = Robolectric.setupActivity(LoginAct.class);
        password(coded(login, R.id.tv_sign, phone, true), pwd);
        StandIn.idleUntil(login::isFinishing);
    }

    /** The home screen on its "mine" tab. */
    private static ActivityController<IndexAct> mine() {
        ActivityController<IndexAct> home = Robolectric.buildActivity(IndexAct.class).setup();
        // The tap on tab1 is what brings MineFrag into the tab frame; the wait covers the fragment
        // transaction.
        click(home.get(), R.id.tab1);
        StandIn.idleUntil(() -> home.get().getSupportFragmentManager().findFragmentById(R.id.tabcontent_frame) instanceof MineFrag);
        return home;
    }

    private static String name(Activity home) {
        return ((TextView) home.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Both the log-out confirmation and the expired-session notice come up as a ConfirmDialog
     * tagged "loginOutDialog"; this waits for that dialog on the given screen.
     */
    private static ConfirmDialog dialog(BaseActivity a) {
        StandIn.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("loginOutDialog") != null);
        return (ConfirmDialog) a.getSupportFragmentManager().findFragmentByTag("loginOutDialog");
    }

    @Test
    public void registeringWithTheSentCodeLogsInAndHomeShowsTheUser() {
        ActivityController<IndexAct> home = mine();
        assertEquals("点击头像登录", name(home.get()));
        click(home.get(), R.id.iv_headicon);
        LoginAct login = next(home.get(), LoginAct.class);
        password(coded(login, R.id.tv_sign, "13900000101", true), "secret1");
        StandIn.idleUntil(login::isFinishing);
        // The still-open home screen shows the new name only after it resumes, as it does when the
        // user comes back from login.
        home.pause().resume();
        assertEquals("用户0101", name(home.get()));
        assertEquals("13900000101", MpApplication.userInfo.user.phone);
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        SignAct sign = coded(Robolectric.setupActivity(LoginAct.class), R.id.tv_sign, "13900000102", false);
        // The toast carries the server's message, and no next screen is started.
        assertEquals("验证码错误", toastAfter(sign, R.id.btn_sign));
        assertNull(shadowOf(sign).getNextStartedActivity());
    }

    @Test
    public void logOutFromMoreReturnsToLoginAndAJobAsksForItAgain() {
        register("13900000103", "secret3");
        // The session id is kept so the test can reuse it after log-out has cleared it locally.
        String sid = CacheStore.getSid();
        ActivityController<IndexAct> home = mine();
        click(home.get(), R.id.tv_right);
        MoreAct more = next(home.get(), MoreAct.class);
        click(more, R.id.btn_loginout);
        dialog(more).getView().findViewById(R.id.dialog_ok_btn).performClick();
        assertNull(MpApplication.userInfo);
        next(more, LoginAct.class);
        home.pause().resume();
        click(home.get(), R.id.iv_headicon);
        next(home.get(), LoginAct.class);
        // The log-out reached the server with its session: that session is gone there.
        StandIn.idleUntil(() -> CacheStore.getSid().isEmpty());
        // The old session is sent once more. The app answering with the "loginout_login_brocast"
        // broadcast shows that the server no longer accepts it.
        CacheStore.saveSid(sid);
        new UserCenterTask(more, StandIn.listener(new AtomicReference<>())).execute();
        StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "loginout_login_brocast".equals(i.getAction())));
    }

    @Test
    public void loggingInWithPhoneAndPasswordWorksAndAWrongPasswordIsRefused() {
        register("13900000104", "secret4");
        // Clears only local state; the account stays registered on the server.
        StandIn.loggedOut();
        MoreAct more = Robolectric.setupActivity(MoreAct.class);
        click(more, R.id.mine_re);
        LoginAct login = next(more, LoginAct.class);
        type(login, R.id.login_account_et, "13900000104");
        type(login, R.id.login_password_et, "wrong44");
        assertEquals("账号或密码错误", toastAfter(login, R.id.btn_login));
        assertNull(MpApplication.userInfo);
        type(login, R.id.login_password_et, "secret4");
        click(login, R.id.btn_login);
        StandIn.idleUntil(login::isFinishing);
        assertEquals("13900000104", MpApplication.userInfo.user.phone);
        // A successful login also closes the MoreAct that opened LoginAct.
        assertTrue(more.isFinishing());
    }

    @Test
    public void aForgottenPasswordResetWithACodeLetsTheNewOneLogIn() {
        register("13900000105", "secret5");
        StandIn.loggedOut();
        LoginAct login = Robolectric.setupActivity(LoginAct.class);
        // Resetting goes through tv_forget but uses the same SignAct-to-FindPswAct path as
        // registration.
        password(coded(login, R.id.tv_forget, "13900000105", true), "newpass5");
        type(login, R.id.login_account_et, "13900000105");
        type(login, R.id.login_password_et, "newpass5");
        click(login, R.id.btn_login);
        StandIn.idleUntil(login::isFinishing);
        assertEquals("13900000105", MpApplication.userInfo.user.phone);
    }

    @Test
    public void changingThePasswordNeedsTheOldOne() {
        register("13900000106", "secret6");
        PersonalSettingAct settings = Robolectric.setupActivity(PersonalSettingAct.class);
        click(settings, R.id.mpitem_changePSW);
        FindPswAct change = next(settings, FindPswAct.class);
        type(change, R.id.password_et, "newpass6");
        type(change, R.id.rp_password_et, "newpass6");
        // An empty old password is refused before a wrong one is checked, each with its own
        // message.
        assertEquals("旧密码不能为空！", toastAfter(change, R.id.btn_next));
        type(change, R.id.old_password_et, "wrong66");
        assertEquals("旧密码不正确", toastAfter(change, R.id.btn_next));
        type(change, R.id.old_password_et, "secret6");
        click(change, R.id.btn_next);
        StandIn.idleUntil(change::isFinishing);
        // Logging in with the new password after a local log-out proves that the change reached
        // the server.
        StandIn.loggedOut();
        LoginAct login = login("13900000106", "newpass6");
        click(login, R.id.btn_login);
        StandIn.idleUntil(login::isFinishing);
    }

    @Test
    public void anEmptyPhoneGetsTheAppsOwnWarning() {
        // LoginAct and SignAct word the empty-phone warning differently, so each text is checked
        // as shown.
        assertEquals("手机号不能为空！", toastAfter(login("", "secret7"), R.id.btn_login));
        SignAct sign = Robolectric.setupActivity(SignAct.class);
        assertEquals("手机号码不能为空！", toastAfter(sign, R.id.ls_captcha_btn));
    }

    @Test
    public void anSmsErrorWithoutADetailShowsThePlainFailure() {
        SignAct sign = Robolectric.setupActivity(SignAct.class);
        // Calls the SMS handler directly with a failure. Both a plain message and a JSON status
        // with no detail must fall back to the same toast.
        sign.smsEventHandler.afterEvent(SMSSDK.EVENT_GET_VERIFICATION_CODE, 0, new Throwable("network unreachable"));
        // The toast shows only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取验证码失败", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        sign.smsEventHandler.afterEvent(SMSSDK.EVENT_GET_VERIFICATION_CODE, 0, new Throwable("{\"status\":477}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取验证码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredSessionGivesOneNoticeOnTheTopScreenThenTheLoginScreen() {
        register("13900000108", "secret8");
        // An IndexAct is left stopped behind the other screens, so the test can check that only
        // the top screen shows the notice.
        Robolectric.buildActivity(IndexAct.class).setup().pause().stop();
        ActivityController<PersonalSettingAct> settings = Robolectric.buildActivity(PersonalSettingAct.class).setup();
        click(settings.get(), R.id.mpitem_changePSW);
        FindPswAct change = next(settings.get(), FindPswAct.class);
        settings.pause().stop();
        // Lets setup's background work finish before the session is swapped, so that work runs
        // with the good session.
        StandIn.settle();
        // A session the server does not know, so the next request comes back as not logged in.
        CacheStore.saveSid("expired");
        type(change, R.id.old_password_et, "secret8");
        type(change, R.id.password_et, "newpass8");
        type(change, R.id.rp_password_et, "newpass8");
        click(change, R.id.btn_next);
        ConfirmDialog notice = dialog(change);
        assertEquals("请先登录", ((TextView) notice.getView().findViewById(R.id.dialog_content_tv)).getText().toString());
        notice.getView().findViewById(R.id.dialog_ok_btn).performClick();
        assertNull(MpApplication.userInfo);
        next(change, LoginAct.class);
        // Only one LoginAct is started, even though stopped screens are still open behind this
        // one.
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionAnsweredWhileTheAppIsAwayShowsItsNoticeOnReturn() {
        register("13900000110", "secret10");
        ActivityController<MoreAct> more = Robolectric.buildActivity(MoreAct.class).setup();
        CacheStore.saveSid("expired");
        new UserCenterTask(more.get(), StandIn.listener(new AtomicReference<>())).execute();
        // The reply arrives while MoreAct is stopped, so the notice must wait until the screen
        // comes back.
        more.pause().stop();
        StandIn.settle();
        more.restart().resume();
        assertEquals("请先登录", ((TextView) dialog(more.get()).getView().findViewById(R.id.dialog_content_tv)).getText().toString());
    }

    @Test
    public void bindingAPhoneWithACodeKeepsItOnTheUserAndShowsItOnTheBindingScreen() {
        LoginAct login = Robolectric.setupActivity(LoginAct.class);
        // Sends the local broadcast that WXEntryActivity sends for a plain WeChat login, with only
        // the openID extra set.
        LocalBroadcastManager.getInstance(login).sendBroadcast(new Intent("LoginAct.wx.login").putExtra("openID", "acc-wx-109"));
        StandIn.idleUntil(login::isFinishing);
        ActivityController<BindingAccountAct> screen = Robolectric.buildActivity(BindingAccountAct.class).setup();
        SignAct sign = coded(screen.get(), R.id.mpitem_phone, "13900000109", true);
        // Pausing the binding screen around the flow makes resume() refresh the phone item, as
        // coming back to it would.
        screen.pause();
        password(sign, "bindpw9");
        screen.resume();
        assertEquals("13900000109", MpApplication.userInfo.user.phone);
        MPItemSmall phone = screen.get().findViewById(R.id.mpitem_phone);
        // The number is masked as its first three digits, four stars and its last four:
        // 13900000109 shows as 139****0109.
        assertEquals("139****0109", phone.getRightTvStr());
        // Once a phone is bound, its item can no longer be tapped.
        assertFalse(phone.isEnabled());
    }
}
