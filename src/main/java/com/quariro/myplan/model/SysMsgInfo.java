/*
 * Holds one system message: its title, content, link, image list, read count, receive time, id and
 * share flag. Each field has a getter and setter, and none is validated.
 */
package com.quariro.myplan.model;

import java.util.List;

public class SysMsgInfo {
    /**
     * 是否可以分享
     */
    private boolean canShare;
    /**
     * 内容
     */
    private String content;
    /**
     * 消息接收时间
     */
    private String createTime;
    /**
     * 外部链接
     */
    private String detailUrl;
    /**
     * 图片链接
     */
    private List<String> imageUrls;
    /**
     * 消息ID
     */
    private String messageId;
    /**
     * 阅读人数
     */
    private String readTimes;
    /**
     * 消息标题
     */
    private String title;

    /**
     * The field is a primitive boolean but this getter returns a boxed Boolean. The result is
     * never null, and it is false until setCanShare is called.
     */
    public Boolean getCanShare() {
        return canShare;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    /**
     * Returns the stored list reference, not a copy, so edits to it change this message's list.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getReadTimes() {
        return readTimes;
    }

    public String getTitle() {
        return title;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setReadTimes(String readTimes) {
        this.readTimes = readTimes;
    }

    /**
     * Stores the title as given, null included.
     */
    public void setTitle(String title) {

        this.title = title;
    }
}
