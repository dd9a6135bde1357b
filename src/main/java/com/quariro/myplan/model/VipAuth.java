/*
 * One VIP benefit held as a title string and a detail string, both public and null until set.
 */
package com.quariro.myplan.model;

import java.io.Serializable;

public class VipAuth implements Serializable {
    /**
     * {"title":"更多种类","detail":"计划和日程分别拥有5,8,9种种类"}
     */
    public String title;
    public String detail;
}
