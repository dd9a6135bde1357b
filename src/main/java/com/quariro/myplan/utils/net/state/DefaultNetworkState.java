/*
 * Implements NetworkState on the platform connectivity service: availability comes from
 * DeviceInfo, and metering comes straight from ConnectivityManager.
 */
package com.quariro.myplan.utils.net.state;

import android.content.Context;
import android.net.ConnectivityManager;

import com.quariro.myplan.utils.DeviceInfo;

/**
 * Reads the state of the active network through ConnectivityManager.
 */
public class DefaultNetworkState implements NetworkState {
    private final Context context;

    public DefaultNetworkState(Context context) {
        // The application context is kept so this object does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isAvailable() {
        return DeviceInfo.isNetworkAvailable(context);
    }

    @Override
    public boolean isMetered() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.isActiveNetworkMetered();
    }
}
