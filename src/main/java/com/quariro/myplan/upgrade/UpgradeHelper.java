/*
 * Upgrade entry point whose tryUpgrade ignores every argument and always returns false, so calling
 * it starts nothing.
 */
package com.quariro.myplan.upgrade;

import android.content.Context;

import java.io.File;

public class UpgradeHelper {
    private static final String TAG = UpgradeHelper.class.getSimpleName();

    public static boolean tryUpgrade(Context context, final String filePrefix, final File updateDir, final UpgradeCallback callback) {
        return false;
    }
}
