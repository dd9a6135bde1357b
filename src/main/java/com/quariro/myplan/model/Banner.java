/*
 * Serializable holder for one banner: id, type, detail and image links, title, read count and a
 * linked post, with plain getters and setters and no checks. Serializing a banner also serializes
 * its Posts, which must therefore be serializable too.
 */
package com.quariro.myplan.model;

import java.io.Serializable;

public class Banner implements Serializable {

    private String bannerId;
    private String bannerType;
    private String detailUrl;
    private String imageUrl;
    /**
     * The related post; null until it is set.
     */
    private Posts post;
    /**
     * The read count is kept as text, not as a number.
     */
    private String readTimes;
    private String title;

    public String getBannerId() {
        return bannerId;
    }

    public String getBannerType() {
        return bannerType;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Posts getPost() {
        return post;
    }

    public String getReadTimes() {
        return readTimes;
    }

    public String getTitle() {
        return title;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPost(Posts post) {
        this.post = post;
    }

    public void setReadTimes(String readTimes) {
        this.readTimes = readTimes;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
