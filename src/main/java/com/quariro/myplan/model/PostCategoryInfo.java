package com.quariro.myplan.model;

import java.io.Serializable;

/**
 * The sample values below show orderNo as a decimal string such as 1.1. Sorting it as text would
 * place 1.10 before 1.2.
 */
public class PostCategoryInfo implements Serializable {
    /**
     * allowPost : true
     * categoryId : C000010
     * name : 早安
     * orderNo : 1.1
     * postCategoryId : 2152001c36dc437fba177334c9cc1a60
     * show : true
     */

    /**
     * 是否允许发帖
     */
    private boolean allowPost;

    private String categoryId;
    /**
     * 子类种类图片
     */
    private String imageUrl;
    /**
     * 种类名称
     */
    private String name;
    /**
     * 排序
     */
    private String orderNo;
    /**
     * 帖子种类id
     */
    private String postCategoryId;
    /**
     * 是否显示
     */
    private boolean show;

    /**
     * The two boolean flags use is-prefixed getters, while every other field uses a get-prefixed
     * getter.
     */
    public void setAllowPost(boolean allowPost) {
        this.allowPost = allowPost;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPostCategoryId(String postCategoryId) {
        this.postCategoryId = postCategoryId;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isAllowPost() {
        return allowPost;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPostCategoryId() {
        return postCategoryId;
    }

    public boolean isShow() {
        return show;
    }

}
