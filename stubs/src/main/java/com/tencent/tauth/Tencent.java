/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent), which no registry here serves.
 * QQ sign-in is an outside service, so this stand-in only lets the app's code run: login signs in
 * the test account signed in to QQ on the device, whose openid and access token are fixed values
 * made from the app id (and the account's name, if a test picked another), and hands them back on
 * the main thread. No activity is started, so no activity result ever belongs to it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Tencent {

    /** Set only by a test: the next login answers onCancel, as if the user had backed out. */
    public static boolean cancelNextLogin;

    /** Set only by a test: another QQ user signed in on the device ("" is the one test account). */
    public static String signedInUser = "";

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    /** Every call gives a new instance, which holds no session yet. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Answers with openid, access_token and expires_in (seconds) of the test account. The instance
     * keeps no session from this; the caller sets the token and openid on it.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final boolean cancel = cancelNextLogin;
        cancelNextLogin = false;
        String account = qqToken.getAppId() + signedInUser;
        final Map<String, Object> values = new HashMap<>();
        values.put("openid", testValue("openid", account));
        values.put("access_token", testValue("access_token", account));
        values.put("expires_in", 7776000);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    listener.onCancel();
                } else {
                    listener.onComplete(new JSONObject(values));
                }
            }
        });
    }

    public void logout(Context context) {
        qqToken.setAccessToken(null, "0");
        qqToken.setOpenId(null);
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /** login answers its listener directly, so there is never a result here to hand on. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /** login answers its listener directly, so there is never a result here to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** 32 hex digits, the same for the same kind and account (app id + user) on every run. */
    private static String testValue(String kind, String account) {
        return UUID.nameUUIDFromBytes((kind + ":" + account).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").toUpperCase(Locale.US);
    }
}
