/*
 * Record for one reminder: a local id, the plan id and content, the plan's repeat type, the notify
 * time and the owning user id. It is built either empty and then filled by setters, or in one call
 * by the full constructor. Nothing validates or converts the values.
 */
package com.quariro.myplan.model;

public class RemindInfo {

    private Long id;
    /**
     * 计划id
     */
    private String planId;
    /**
     * 计划内容
     */
    private String content;
    /**
     * 重复计划
     */
    private String planRepeatType;
    /**
     * 提醒时间
     */
    private String notifyTime;
    /**
     * 用户id
     */
    private String userId;

    public RemindInfo() {
    }

    /**
     * The arguments are positional and all but id are Strings. Passing planId and userId in
     * swapped places compiles and stores them in the wrong fields.
     */
    public RemindInfo(Long id, String planId, String content,
                      String planRepeatType, String notifyTime, String userId) {
        this.id = id;
        this.planId = planId;
        this.content = content;
        this.planRepeatType = planRepeatType;
        this.notifyTime = notifyTime;
        this.userId = userId;
    }

    public String getContent() {
        return this.content;
    }

    public Long getId() {
        return this.id;
    }

    public String getNotifyTime() {
        return this.notifyTime;
    }

    public String getPlanId() {
        return this.planId;
    }

    public String getPlanRepeatType() {
        return this.planRepeatType;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNotifyTime(String notifyTime) {
        this.notifyTime = notifyTime;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanRepeatType(String planRepeatType) {
        this.planRepeatType = planRepeatType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
