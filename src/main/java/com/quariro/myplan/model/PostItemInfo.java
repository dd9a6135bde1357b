package com.quariro.myplan.model;

import java.util.List;

/**
 * Has no accessors, so its fields can only be reached by reflection-based mapping.
 */
public class PostItemInfo {

    /**
     * commentsCount : 0
     * content : 帖子2
     * imageUrls : []
     * isILikeIt : false
     * isTop : false
     * likesCount : 0
     * postId : 00020000201803121611510900007
     * postTime : 2018-03-12T16:11:51.000+0000
     * readTimes : 0
     */

    private String commentsCount;

    private String content;
    /**
     * 帖子图片
     */
    private List<String> imageUrls;
    /**
     * 精华帖
     */
    private boolean isHighlight;
    /**
     * 是否我赞过
     */
    private boolean isILikeIt;
    /**
     * 置顶
     */
    private boolean isTop;

    private String likesCount;

    private PostCategoryInfo postCategory;

    private String postId;

    private String postTime;

    private UserInfo postUser;

    private String readTimes;
}
