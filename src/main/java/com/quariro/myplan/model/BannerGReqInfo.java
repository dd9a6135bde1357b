/*
 * Request holder with a single field, the post category id as a string.
 */
package com.quariro.myplan.model;

/**
 * bannerG request
 */

public class BannerGReqInfo {

    private String postCategoryId;

    public String getPostCategoryId() {
        return postCategoryId;
    }

    public void setPostCategoryId(String postCategoryId) {
        this.postCategoryId = postCategoryId;
    }
}
