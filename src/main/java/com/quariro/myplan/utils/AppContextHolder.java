package com.quariro.myplan.utils;

import android.content.Context;

/**
 * Holds the application Context for code that has none of its own. init must run at start-up.
 */
public class AppContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        // The application context is kept instead of the one given, so no Activity is held after
        // it is gone.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5. This throws
     * NullPointerException if init has not run.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
