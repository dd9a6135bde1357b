/*
 * Mutable holder for a post's text, device type, image URL list and a PostCategoryInfo object. It
 * has no logic beyond getters and setters.
 */
package com.quariro.myplan.model.data;

import com.quariro.myplan.model.PostCategoryInfo;

import java.util.List;

public class PostCReqInfo {

    private String content;
    private String deviceType;
    /**
     * The setter stores the caller's list reference and the getter hands back that same reference,
     * so changes made through either side show up in both.
     */
    private List<String> imageUrls;
    /**
     * Holds a whole category object, not just its id.
     */
    private PostCategoryInfo postCategory;

    public String getContent() {
        return content;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public PostCategoryInfo getPostCategory() {
        return postCategory;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setPostCategory(PostCategoryInfo postCategory) {
        this.postCategory = postCategory;
    }
}
