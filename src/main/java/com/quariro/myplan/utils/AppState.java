package com.quariro.myplan.utils;

/**
 * Process-wide values filled in at start-up: token goes into every request's X-DeviceType header,
 * versionCode is the numeric app version the update check compares against, and screenWidth is
 * the screen width in pixels (the bottom tabs take a third each).
 */
public class AppState {
    public static String token;
    public static String versionCode;
    /**
     * Zero until start-up sets it. Each bottom tab takes screenWidth / 3, so a width of 1080 gives
     * 360.
     */
    public static int screenWidth;
}
