/*
 * Serializable post record holding the text, category, author, image links, counters, and the
 * highlight, top and liked flags. The comment and like counts are ints while the read count stays
 * a String. The two kinds therefore need different handling when displayed or compared.
 */
package com.quariro.myplan.model;

import java.io.Serializable;
import java.util.List;

public class Posts implements Serializable {
    private int commentsCount;
    private String content;
    private String deviceType;
    /**
     * Filled through setImgageUrls, which stores the caller's list reference; getImageUrls returns
     * that same reference as is.
     */
    private List<String> imageUrls;
    private boolean isHighlight;
    private boolean isILikeIt;
    private boolean isTop;
    private int likesCount;
    /**
     * The nested category and user objects stay null until they are set.
     */
    private PostCategoryInfo postCategory;
    private String postId;
    private String postTime;
    private UserInfo postUser;
    private String readTimes;

    public int getCommentsCount() {
        return commentsCount;
    }

    public String getContent() {
        return content;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public PostCategoryInfo getPostCategory() {
        return postCategory;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostTime() {
        return postTime;
    }

    public UserInfo getPostUser() {
        return postUser;
    }

    public String getReadTimes() {
        return readTimes;
    }

    /**
     * The flags named isX get accessors isHighlight, isILikeIt and isTop. Their setters,
     * setHighlight, setILikeIt and setTop, drop the is prefix.
     */
    public boolean isHighlight() {
        return isHighlight;
    }

    public boolean isILikeIt() {
        return isILikeIt;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * The counts are plain ints with no range check, so a negative value is stored as given.
     */
    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setHighlight(boolean highlight) {
        isHighlight = highlight;
    }

    public void setILikeIt(boolean ILikeIt) {
        isILikeIt = ILikeIt;
    }

    public void setImgageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setPostCategory(PostCategoryInfo postCategory) {
        this.postCategory = postCategory;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setPostUser(UserInfo postUser) {
        this.postUser = postUser;
    }

    public void setReadTimes(String readTimes) {
        this.readTimes = readTimes;
    }

    public void setTop(boolean top) {
        isTop = top;
    }
}
