package com.quariro.myplan.model.data;

/**
 * Request for one page of the comments of a post.
 */
public class CommentListGReqInfo extends BaseListCommInfo {

    /**
     * Paging fields come from BaseListCommInfo; this class adds only the post.
     */
    private String postId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
