/*
 * Plain mutable holder for a comment's text, a device type, one image URL, a Posts object and a
 * Comments object. It does no checks, so any field may be null.
 */
package com.quariro.myplan.model.data;

import com.quariro.myplan.model.Comments;
import com.quariro.myplan.model.Posts;

public class CommentReqInfo {

    private String content;
    private String deviceType;
    /**
     * A single URL string, whereas PostCReqInfo keeps a list of image URLs.
     */
    private String imageUrl;
    private Posts post;
    /**
     * Stores a whole Comments object rather than a string id.
     */
    private Comments toComment;

    public String getContent() {
        return content;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Posts getPost() {
        return post;
    }

    public Comments getToComment() {
        return toComment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPost(Posts post) {
        this.post = post;
    }

    public void setToComment(Comments toComment) {
        this.toComment = toComment;
    }
}
