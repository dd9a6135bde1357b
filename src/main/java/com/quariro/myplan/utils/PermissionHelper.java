/*
 * Wraps one Activity to request runtime permissions and to check whether a single permission is
 * denied. Checks run only on Android 6.0 and later, and a failing check shows a toast instead of
 * throwing.
 */
package com.quariro.myplan.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quariro.myplan.R;

/**
 * 权限
 */
public class PermissionHelper {
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissions(String... permissions) {
        // Request code 0 is used for every request, so a result callback cannot tell separate
        // requests apart by code.
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    public boolean isPermissionDenied(String permission) {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A RuntimeException from the check shows the authority_need toast and falls through
            // to false, the same result as a granted permission.
            try {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                    return true;
                }
            } catch (RuntimeException e) {
                ToastUtils.show(activity, activity.getString(R.string.authority_need));
            }
        }
        // Below API 23 permissions are granted at install, so nothing counts as denied.
        return false;
    }
}
