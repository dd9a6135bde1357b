package com.quariro.myplan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.model.ResponseResult;
import com.quariro.myplan.net.callback.BackgroundTask;
import com.quariro.myplan.net.callback.BaseRequestTask;
import com.quariro.myplan.net.callback.RequestListener;
import com.quariro.myplan.task.RegisterByPhoneTask;
import com.quariro.myplan.task.ValidateCodeTask;
import com.quariro.myplan.task.util.CacheStore;
import com.quariro.myplan.utils.ToastUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import cn.smssdk.SMSSDK;
import standin.server.StandInServer;

/** Test harness: the stand-in server the app is pointed at, and waiting on the app's background work. */
public final class StandIn {
    /**
     * One server is shared by all tests in this class loader. It is never stopped here.
     */
    private static StandInServer server;

    /** Starts the stand-in once per class loader and points the app's settings at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
            // The properties must be set before app code reads them, so server() has to run before
            // the app makes its first request.
            System.setProperty("myplan.baseUrl", server.baseUrl());
            System.setProperty("myplan.rsaPublicKey", server.publicKeyBase64());
            StandInServer.trustItsCertificate();
        }
        return server;
    }

    /**
     * Forgets the logged-in user, as log-out does. Also lets ButterKnife take clicks again: its
     * debounce is lifted by a posted task that a test ending right after a click never runs.
     */
    public static void loggedOut() {
        server();
        // Background work still running (an earlier test's, too) ends first, as in a fresh process.
        settle();
        try {
            // The field is static, hence the null target. Setting it to true lets the next click
            // through.
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // The test fails outright when the field cannot be found or set.
            throw new AssertionError(e);
        }
        // Each test is a fresh start of the app: statics go back to their start values, and only
        // this test's screens stay on the app's list (the Application is new for every test).
        MpApplication.activityList.removeIf(a -> a.getApplication() != RuntimeEnvironment.getApplication());
        MpApplication.isShowDialog = true;
        MpApplication.isCheckingVersion = false;
        BaseRequestTask.APP_UPDATE_MODE = null;
        ToastUtils.lastToastText = "";
        MpApplication.userInfo = null;
        CacheStore.saveSid("");
        CacheStore.saveEncryptKey("");
        CacheStore.saveAuthLogin("");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // Polls every 5 ms and idles the main looper between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the last passing check left posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's background tasks started so far have ended and shown their results. */
    public static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // The app's tasks run one after another, so this one ends after them.
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done.set(true);
            }
        }.execute();
        idleUntil(done::get);
    }

    /** Registers a new phone account through the app's own tasks and logs it in as the app does. */
    public static DateUserInfo signUp(Activity activity, String phone, String password) {
        // Starts logged out so the new account is not tied to an earlier session.
        loggedOut();
        // The code is read back through SMSSDK.lastCode, so it must be requested first.
        SMSSDK.getVerificationCode("86", phone, null);
        AtomicReference<Boolean> valid = new AtomicReference<>();
        new ValidateCodeTask(activity, phone, SMSSDK.lastCode(phone), "86", valid::set).execute();
        idleUntil(() -> valid.get() != null);
        AtomicReference<ResponseResult<DateUserInfo>> result = new AtomicReference<>();
        // Registration needs the validated code, so ValidateCodeTask must have answered; hence the
        // wait above.
        new RegisterByPhoneTask(activity, password, listener(result)).execute();
        idleUntil(() -> result.get() != null);
        // Sets the user and the login flag directly, as a finished login leaves them.
        MpApplication.userInfo = result.get().resultObject;
        CacheStore.saveAuthLogin("1");
        return result.get().resultObject;
    }

    /** A listener that keeps the result it is handed. */
    public static <T> RequestListener<T> listener(AtomicReference<T> into) {
        // onStart and onProgress are ignored. Only the final result is kept, so callers wait for
        // the reference to become non-null.
        return new RequestListener<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(T result) {
                into.set(result);
            }

            @Override
            public void onProgress(String... values) {
            }
        };
    }
}
