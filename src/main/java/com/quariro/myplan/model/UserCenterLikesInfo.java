/*
 * Holds a like count and a liked flag, with isLikeIt and setLikeIt as the flag's accessors. The
 * count starts at zero and the flag starts false.
 */
package com.quariro.myplan.model;

public class UserCenterLikesInfo {
    private int likesCount;

    private boolean isLikeIt;

    public int getLikesCount() {
        return likesCount;
    }

    public boolean isLikeIt() {
        return isLikeIt;
    }

    public void setLikeIt(boolean likeIt) {
        isLikeIt = likeIt;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }
}
