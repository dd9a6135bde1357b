package com.quariro.myplan;

import android.app.Application;
import android.content.pm.PackageManager;

import com.quariro.myplan.activity.BaseActivity;
import com.quariro.myplan.model.DateUserInfo;
import com.quariro.myplan.task.util.CacheStore;
import com.quariro.myplan.utils.AppContextHolder;
import com.quariro.myplan.utils.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities, the logged-in user and the app-wide flags,
 * and hands its context to the stores that need one.
 */
public class MpApplication extends Application {
    public static List<BaseActivity> activityList = new ArrayList<>();
    public static boolean isShowDialog = true;
    public static boolean isCheckingVersion;
    /** The logged-in user: set by every login and registration, cleared by log-out. */
    public static DateUserInfo userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both stores get the application context here, before any activity starts. It lives as
        // long as the process.
        CacheStore.setContext(this);
        AppContextHolder.init(this);
        try {
            // If the package lookup fails, the exception is swallowed and AppState.versionCode
            // keeps whatever value it already had.
            AppState.versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
