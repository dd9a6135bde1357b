package com.quariro.myplan.model;

/**
 * A QQ or WeChat sign-in (or account binding): the provider's token and openId, tokenType "QQ" or
 * "WX", and the profile fields taken from the provider.
 */
public class LoginRequest {

    /**
     * Set from the provider sign-in; LoginTask posts this whole object as the body of
     * /third/auth/login.
     */
    private String accessToken;
    private String tokenType;
    /**
     * The avatar, gender and nickName fields are copied from the provider profile. Nothing here
     * checks them, and any of them may be null.
     */
    private String avatar;
    private String gender;
    private String nickName;
    private String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
