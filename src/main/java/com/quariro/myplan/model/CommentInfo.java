/*
 * Private comment fields with no constructor or accessors in this class, so they can be filled or
 * read only by reflection.
 */
package com.quariro.myplan.model;

/**
 * Comment Info
 */

public class CommentInfo {

    private String commentId;
    private String commentTime;
    private String content;
    private String imageUrl;
    private boolean isILikeIt;
    private String likesCount;
    private UserInfo toUser;
}
