/*
 * Stand-in for the Banner library (com.youth.banner 1.4), which no registry here serves: the
 * click callback the app implements; Banner calls it with the index of the tapped image.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
