/*
 * Stand-in for the Banner library (com.youth.banner 1.4), which no registry here serves: the
 * meaning of the ints the app passes to Banner.setBannerStyle (1, 5) and setIndicatorGravity (6).
 */
package com.youth.banner;

public class BannerConfig {
    /** Dots only. */
    public static final int CIRCLE_INDICATOR = 1;
    /** The title and the dots together in one bar across the bottom of the image. */
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;

    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
