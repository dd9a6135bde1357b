/*
 * Opens the app's private SharedPreferences file, whose name is the package name plus
 * "_prefrences".
 */
package com.quariro.myplan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    public PreferencesUtils() {
    }

    public static SharedPreferences getPreferences(Context context) {
        String prefsName = context.getPackageName() + "_prefrences";
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
