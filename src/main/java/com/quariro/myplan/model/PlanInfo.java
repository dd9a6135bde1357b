/*
 * Serializable description of one plan: its content, remark, level, repeat settings, begin and end
 * dates, notify, complete and last-done times, picture list and category, each with a plain getter
 * and setter. Every value, dates and times included, is held as a String. Comparing or ordering
 * them therefore requires parsing by the caller.
 */
package com.quariro.myplan.model;

import java.io.Serializable;
import java.util.List;

public class PlanInfo implements Serializable{
    private String beginDate;

    private String completeTime;

    private String content;

    private String customRepeatPeriod;

    private String endDate;

    private String lastDidTime;

    private String notifyTime;

    /**
     * The getter and setter hand over the list reference itself, so changes a caller makes to the
     * returned list show up in this object too.
     */
    private List<String> pictures;

    /**
     * This nested category object stays null unless it is set, so code that reads its fields
     * should check it first.
     */
    private PlanCategoryInfo planCategory;

    private String planId;

    private String planLevel;

    /**
     * The repeat type and customRepeatPeriod are independent strings, and nothing here ties one to
     * the other or checks their values.
     */
    private String planRepeatType;

    private String remark;

    public String getBeginDate() {
        return beginDate;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public String getContent() {
        return content;
    }

    public String getCustomRepeatPeriod() {
        return customRepeatPeriod;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLastDidTime() {
        return lastDidTime;
    }

    public String getNotifyTime() {
        return notifyTime;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public PlanCategoryInfo getPlanCategory() {
        return planCategory;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanLevel() {
        return planLevel;
    }

    public String getPlanRepeatType() {
        return planRepeatType;
    }

    public String getRemark() {
        return remark;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomRepeatPeriod(String customRepeatPeriod) {
        this.customRepeatPeriod = customRepeatPeriod;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setLastDidTime(String lastDidTime) {
        this.lastDidTime = lastDidTime;
    }

    public void setNotifyTime(String notifyTime) {
        this.notifyTime = notifyTime;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public void setPlanCategory(PlanCategoryInfo planCategory) {
        this.planCategory = planCategory;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanLevel(String planLevel) {
        this.planLevel = planLevel;
    }

    public void setPlanRepeatType(String planRepeatType) {
        this.planRepeatType = planRepeatType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
