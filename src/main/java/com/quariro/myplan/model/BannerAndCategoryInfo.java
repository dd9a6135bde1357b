/*
 * Holds a banner list and a post-category list side by side; both are null until set and are
 * stored and returned as given, not copied.
 */
package com.quariro.myplan.model;

import java.util.List;

public class BannerAndCategoryInfo {

    private List<Banner> banners;
    private List<PostCategoryInfo> postCategorys;

    public List<Banner> getBanners() {
        return banners;
    }

    public List<PostCategoryInfo> getPostCategorys() {
        return postCategorys;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public void setPostCategorys(List<PostCategoryInfo> postCategorys) {
        this.postCategorys = postCategorys;
    }
}
