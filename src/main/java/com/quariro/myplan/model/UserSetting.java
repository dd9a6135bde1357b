/*
 * Three user setting values kept as public strings, each null until set.
 */
package com.quariro.myplan.model;

import java.io.Serializable;

public class UserSetting implements Serializable {
    public String countDownStyle;
    public String restDayMonthStyle;
    public String handLock;
}
