/*
 * Reads app, device and subscriber identifiers plus connectivity through platform services. Any
 * missing value or handled failure becomes an empty string, so callers can use the result directly
 * as a header value. Both network methods give the same answer.
 */
package com.quariro.myplan.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device and app facts sent as request headers, and the network check. The strings are never null
 * ("" when unknown), since they become header values.
 */
public class DeviceInfo {

    public static String getAppVersion(Context context) {
        try {
            // Flag 0 asks only for the basic package record. The versionName comes from the
            // manifest and may be absent, hence the null check.
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getUdid(Context context) {
        // ANDROID_ID is read from secure settings; a null result falls back to "".
        String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return udid == null ? "" : udid;
    }

    /**
     * Needs the phone-state permission; without it (or without a SIM) it is "".
     */
    public static String getImsi(Context context) {
        // The broad catch covers both a refused permission and a null TelephonyManager on a device
        // without telephony.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a network that is fully connected counts. One that is still connecting returns
        // false, as does a missing ConnectivityManager.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        // Delegates to isNetworkAvailable, so both names always agree.
        return isNetworkAvailable(context);
    }
}
