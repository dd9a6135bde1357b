/*
 * Drives QQ and WeChat login and binding on LoginAct, BindingAccountAct and WXEntryActivity under
 * Robolectric. setUp starts one WeChatOAuthServer for the class and puts its base URL in the
 * system property "myplan.wxAuthUrl". Tencent's static signedInUser and cancelNextLogin fields
 * choose how the next QQ login ends. fromWeChat sends a SendAuth.Resp through the SDK's channel
 * from a context that reports WeChat's package, and deliver opens the started WXEntryActivity and
 * waits for it to finish. Each screen opened through open is recorded and destroyed in tearDown,
 * after StandIn.settle.
 */
package com.quariro.myplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.StandIn;
import com.quariro.myplan.model.UserInfo;
import com.quariro.myplan.view.MPItemSmall;
import com.quariro.myplan.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.wechat.WeChatOAuthServer;

/** QQ and WeChat: logging in and binding through the sign-in stand-ins, as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The same app id goes to issueCode and into the content of each sendresp answer.
     */
    private static final String WX_APP = "YOUR_WX_APP_ID";
    /**
     * Static: started in the first setUp and kept for every later test.
     */
    private static WeChatOAuthServer weChat;
    /**
     * Numbers run "13560110001", "13560110002" and so on, one fresh phone account for each binding
     * screen.
     */
    private static int users;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Tests then expect MpApplication.userInfo to be null until something logs in.
        StandIn.loggedOut();
        if (weChat == null) {
            weChat = WeChatOAuthServer.start(0);
            // Set right after the server starts, so the app's WeChat requests go to its base URL.
            System.setProperty("myplan.wxAuthUrl", weChat.baseUrl());
        }
        // Clears toasts left by earlier tests, so the latest toast comes from this one.
        ShadowToast.reset();
    }

    /** Lets the app's tasks still running end (they run one at a time), then closes the screens opened. */
    @After
    public void tearDown() {
        // Clears the static QQ user so it does not carry into the next test.
        Tencent.signedInUser = "";
        StandIn.settle();
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(Activity a, int id) {
        return ((MPItemSmall) a.findViewById(id)).getRightTvStr();
    }

    private static String toastAfter(Runnable action) {
        // Resets first, so the wait below ends only on a toast raised by the action.
        ShadowToast.reset();
        action.run();
        StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps QQ on a new login screen and waits until it closes or says something. */
    private LoginAct qqLogin() {
        ShadowToast.reset();
        LoginAct login = open(LoginAct.class, null);
        click(login, R.id.img_qq_login);
        // Finishing means a login; a toast means it ended with a message.
        StandIn.idleUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** A new phone account, logged in, on its binding screen. */
    private BindingAccountAct bindingScreen() {
        // Signs up on a BaseActivity opened just for that, then opens the binding screen for the
        // new account.
        StandIn.signUp(open(BaseActivity.class, null), "1356011" + String.format("%04d", ++users), "pw");
        return open(BindingAccountAct.class, null);
    }

    /** Starts the entry activity with the intent and waits until it is done. */
    private void deliver(Intent intent) {
        WXEntryActivity entry = open(WXEntryActivity.class, intent);
        // Waits until the entry activity has handled the answer and finished.
        StandIn.idleUntil(entry::isFinishing);
    }

    /**
     * WeChat's answer to a SendAuth request (echoing the request's state and transaction), handed to
     * the app's entry activity through the SDK's own channel (MMessageActV2, which adds WeChat's
     * package and the checksum the SDK's handleIntent checks, plus WeChat's token), as the WeChat app does.
     */
    private void fromWeChat(String code, String transaction, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Echoes the state the app's request carries.
        resp.state = "wechat_sdk_demo_test";
        // null for answers to the login screen, "wx_auth" for the binding screen's.
        resp.transaction = transaction;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Application app = RuntimeEnvironment.getApplication();
        // Addresses the message to this app's package.
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + WX_APP;
        // The wrapper reports WeChat's package, so the message is sent as if from the WeChat app;
        // send must report that it went out.
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args));
        // The activity the SDK started is read from the application's shadow and opened.
        deliver(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void qqLoginMakesAUserWithTheQqNicknameAndTheNextFindsIt() {
        // Chooses the QQ account the next login returns.
        Tencent.signedInUser = "sso-login";
        // The first login creates the user and logs in, so the login screen finishes.
        assertTrue(qqLogin().isFinishing());
        UserInfo first = MpApplication.userInfo.user;
        assertEquals("QQ测试用户", first.nickName);
        assertTrue(first.qqBound);
        StandIn.loggedOut();
        // A second login with the same QQ account must reach the same user.
        assertTrue(qqLogin().isFinishing());
        assertEquals(first.userId, MpApplication.userInfo.user.userId);
    }

    /** The app's listener does nothing on a cancel: no message, no login, the screen stays. */
    @Test
    public void aCancelledQqLoginStaysOnTheLoginScreen() {
        // Makes the next QQ login end as a cancel.
        Tencent.cancelNextLogin = true;
        LoginAct login = open(LoginAct.class, null);
        click(login, R.id.img_qq_login);
        StandIn.idleUntil(() -> true);
        assertFalse(login.isFinishing());
        assertNull(MpApplication.userInfo);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void qqBoundToAPhoneAccountShowsBoundAndLogsIntoIt() {
        Tencent.signedInUser = "sso-bind";
        BindingAccountAct screen = bindingScreen();
        String me = MpApplication.userInfo.user.userId;
        assertEquals("未绑定", row(screen, R.id.mpitem_qq));
        // The toast confirms the bind, and the row then shows bound and is disabled.
        assertEquals("绑定成功", toastAfter(() -> click(screen, R.id.mpitem_qq)));
        assertEquals("已绑定", row(screen, R.id.mpitem_qq));
        assertFalse(screen.findViewById(R.id.mpitem_qq).isEnabled());
        StandIn.loggedOut();
        // Logging in by QQ afterwards reaches the phone account it was bound to.
        qqLogin();
        assertEquals(me, MpApplication.userInfo.user.userId);
    }

    @Test
    public void weChatsAnswerToTheLoginScreenLogsInAsWeChat() {
        LoginAct login = open(LoginAct.class, null);
        // Starts the WeChat request the answer below replies to.
        click(login, R.id.img_weixin_login);
        // A code issued for this nickname, answered with no transaction, as the login screen's
        // request is.
        fromWeChat(weChat.issueCode(WX_APP, "微信新用户"), null, BaseResp.ErrCode.ERR_OK);
        StandIn.idleUntil(login::isFinishing);
        UserInfo me = MpApplication.userInfo.user;
        assertEquals("微信新用户", me.nickName);
        assertEquals("MALE", me.gender);
        assertTrue(me.wxBound);
        assertFalse(me.qqBound);
    }

    @Test
    public void weChatsAnswerToTheBindingScreenBindsWeChatOnly() {
        BindingAccountAct screen = bindingScreen();
        click(screen, R.id.mpitem_weix);
        // The "wx_auth" transaction marks the answer as meant for the binding screen.
        fromWeChat(weChat.issueCode(WX_APP, "微信绑定用户"), "wx_auth", BaseResp.ErrCode.ERR_OK);
        StandIn.idleUntil(() -> "已绑定".equals(row(screen, R.id.mpitem_weix))); // other tests' screens may bind too
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Binding WeChat leaves QQ unbound.
        assertEquals("未绑定", row(screen, R.id.mpitem_qq));
    }

    /** Not heard: an answer without WeChat's checksum, a declined request, a code WeChat never issued. */
    @Test
    public void noLoginGoesOutForAForgedDeclinedOrUnknownAnswer() {
        AtomicInteger heard = new AtomicInteger();
        // Counts the app's WeChat login broadcasts on "LoginAct.wx.login"; none of the three
        // answers below may raise one.
        BroadcastReceiver counter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.incrementAndGet();
            }
        };
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(counter, new IntentFilter("LoginAct.wx.login"));
        SendAuth.Resp forged = new SendAuth.Resp();
        forged.code = weChat.issueCode(WX_APP, "微信他人");
        Bundle extras = new Bundle();
        forged.toBundle(extras);
        // A genuine-looking code delivered straight in plain extras, with no SDK channel, package
        // or token.
        deliver(new Intent().putExtras(extras));
        // A declined request that carries no code.
        fromWeChat(null, null, BaseResp.ErrCode.ERR_AUTH_DENIED);
        // An accepted answer with a code the server never issued.
        fromWeChat("never-issued", null, BaseResp.ErrCode.ERR_OK);
        // Unregistered before the check, so later tests' broadcasts are not counted.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(counter);
        assertEquals(0, heard.get());
        assertNull(MpApplication.userInfo);
    }

    @Test
    public void aQqAccountOnAnotherUserIsNotBound() {
        Tencent.signedInUser = "sso-taken";
        // The first account binds "sso-taken" successfully.
        BindingAccountAct first = bindingScreen();
        assertEquals("绑定成功", toastAfter(() -> click(first, R.id.mpitem_qq)));
        BindingAccountAct second = bindingScreen();
        // The second account, now the logged-in one, is refused the same QQ account.
        assertEquals("该QQ已绑定其他账号", toastAfter(() -> click(second, R.id.mpitem_qq)));
        assertEquals("未绑定", row(second, R.id.mpitem_qq));
        // userInfo now belongs to the second account, and it stays unbound.
        assertFalse(MpApplication.userInfo.user.qqBound);
    }
}
