/*
 * Final data class for a challenge, holding a user, content, surplus, device type, a supervision
 * flag and challengeMoney. All of these are set through one constructor and can be changed later
 * through setters. Because the class is final, it cannot be subclassed, and each of its methods is
 * also declared final.
 */
package com.quariro.myplan.model;

public final class ChallengeInfo {
    private String content;
    private String deviceType;
    private boolean isSurpervised;
    private String surplus;
    private UserInfo user;
    /**
     * Money is held as a string, with no number format enforced.
     */
    private String challengeMoney;

    /**
     * The parameter order differs from the field order: user, content, surplus, deviceType,
     * isSurpervised, challengeMoney. Several parameters are strings, so swapping two of them still
     * compiles and only stores the wrong values.
     */
    public ChallengeInfo(UserInfo user, String content, String surplus, String deviceType, boolean isSurpervised, String challengeMoney) {
        this.user = user;
        this.content = content;
        this.surplus = surplus;
        this.deviceType = deviceType;
        this.isSurpervised = isSurpervised;
        this.challengeMoney = challengeMoney;
    }

    public final String getChallengeMoney() {
        return this.challengeMoney;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getDeviceType() {
        return this.deviceType;
    }

    public final String getSurplus() {
        return this.surplus;
    }

    public final UserInfo getUser() {
        return this.user;
    }

    /**
     * The getter drops the "is" prefix of the field, following the usual bean naming for a
     * boolean.
     */
    public final boolean isSurpervised() {
        return this.isSurpervised;
    }

    public final void setChallengeMoney(String challengeMoney) {
        this.challengeMoney = challengeMoney;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public final void setSurpervised(boolean isSurpervised) {
        this.isSurpervised = isSurpervised;
    }

    public final void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public final void setUser(UserInfo user) {
        this.user = user;
    }
}
