/*
 * Stand-in for the Banner library (com.youth.banner 1.4), which no registry here serves: names
 * the page animations that Banner.setBannerAnimation takes. The app uses only DepthPage.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.DepthPageTransformer;

/**
 * Only DepthPage is defined here; the library's Transformer names many more animations.
 */
public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageTransformer.class;
}
