/*
 * Holds one user message: its text, time and read flag, the sending user's profile, and ids that
 * link it to its own node and a parent entry. The fields change only through the setters. The read
 * flag is read through isRead and starts false.
 */
package com.quariro.myplan.model;

public class UseMsgInfo {
    /**
     * 留言信息
     */
    private String content;
    /***
     * 留言时间
     */
    private String createTime;
    /**
     * 上一级的红点id
     */
    private String linkId;
    /**
     * 是否已读
     */
    private boolean read;
    /**
     * 当前结点id
     */
    private String referId;
    /**
     * 留言人信息
     */
    private UserInfo sourceUser;
    /**
     * 对应消息id
     */
    private String userMessageId;
    /**
     * 消息类型
     */
    private String userMessageType;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getReferId() {
        return referId;
    }

    /**
     * Returns the nested UserInfo by reference. It is null until setSourceUser runs, so check it
     * before reading its fields.
     */
    public UserInfo getSourceUser() {
        return sourceUser;
    }

    public String getUserMessageId() {
        return userMessageId;
    }

    public String getUserMessageType() {
        return userMessageType;
    }

    public boolean isRead() {
        return read;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * referId and linkId have separate setters, and nothing checks that they form a consistent
     * pair, so callers must keep them in step.
     */
    public void setReferId(String referId) {
        this.referId = referId;
    }

    public void setSourceUser(UserInfo sourceUser) {
        this.sourceUser = sourceUser;
    }

    public void setUserMessageId(String userMessageId) {
        this.userMessageId = userMessageId;
    }

    public void setUserMessageType(String userMessageType) {
        this.userMessageType = userMessageType;
    }
}
