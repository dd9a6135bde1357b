/*
 * Stand-in for the Tencent QQ SDK (com.tencent.connect.UserInfo), which no registry here serves:
 * gives the profile of the stand-in's one test account (nickname, gender, avatar URL) on the main
 * thread, once the token it was built from holds a valid session.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final boolean valid = token.isSessionValid();
        final Map<String, Object> profile = new HashMap<>();
        profile.put("nickname", "QQ测试用户");
        profile.put("gender", "男");
        profile.put("figureurl_qq_2", "https://qq-avatar.example/" + token.getAppId() + "/100.png");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onComplete(new JSONObject(profile));
                } else {
                    listener.onError(new UiError(-1, "QQ登录已失效，请重新登录", null));
                }
            }
        });
    }
}
