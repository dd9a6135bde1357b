/*
 * Stand-in for the Tencent QQ SDK, which no registry here serves: the session of one Tencent
 * instance (app id, access token with its expiry, openid), which UserInfo is built from.
 */
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {

    private final String appId;
    private String accessToken;
    private long expiresAt;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /** The expiry comes as seconds from now, in the form login hands it back. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
                && System.currentTimeMillis() < expiresAt;
    }
}
