/*
 * Serializable comment record holding the author and time, the text, image link and device type, a
 * target user, a like flag and count, a reply count and a post. The getters and setters pass
 * values through unchanged and do no checks.
 */
package com.quariro.myplan.model;

import java.io.Serializable;

/**
 * comment
 */

public class Comments implements Serializable {

    private String commentId;
    private String commentTime;
    /**
     * commentUser and toUser are two separate UserInfo references, each null until set.
     */
    private UserInfo commentUser;
    private String content;
    private String deviceType;
    /**
     * Its accessors are isILikeIt and setILikeIt, which differ from the field name by the "is"
     * prefix.
     */
    private boolean isILikeIt;
    private String replyCount;
    private String imageUrl;
    /**
     * Unlike the string counts elsewhere in the model, this is an int starting at 0, so it can be
     * incremented directly.
     */
    private int likesCount = 0;
    private UserInfo toUser;
    /**
     * The related post; serializing a comment also serializes this post.
     */
    private Posts post;

    public String getCommentId() {
        return commentId;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public UserInfo getCommentUser() {
        return commentUser;
    }

    public String getContent() {
        return content;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public UserInfo getToUser() {
        return toUser;
    }

    public boolean isILikeIt() {
        return isILikeIt;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public void setCommentUser(UserInfo commentUser) {
        this.commentUser = commentUser;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setILikeIt(boolean ILikeIt) {
        isILikeIt = ILikeIt;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setToUser(UserInfo toUser) {
        this.toUser = toUser;
    }
}
