/*
 * Serializable group of public fields holding a user, that user's settings and VIP type info.
 */
package com.quariro.myplan.model;

import java.io.Serializable;

public class DateUserInfo implements Serializable {
    public UserInfo user;
    public UserSetting userSetting;
    public VipTypeInfo vipTypeInfo;
}
