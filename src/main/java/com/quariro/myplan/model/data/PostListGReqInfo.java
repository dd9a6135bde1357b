/*
 * Extends the inherited max and start paging strings with a post category id and a post user id,
 * both stored as strings.
 */
package com.quariro.myplan.model.data;

public class PostListGReqInfo extends BaseListCommInfo {

    private String postCategoryId;
    private String postUserId;

    public String getPostCategoryId() {
        return postCategoryId;
    }

    public String getPostUserId() {
        return postUserId;
    }

    public void setPostCategoryId(String postCategoryId) {
        this.postCategoryId = postCategoryId;
    }

    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }
}
