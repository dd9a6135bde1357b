/*
 * Lazily creates one DefaultNetworkState from the first non-null context and returns it on later
 * non-null calls; a null context returns null.
 */
package com.quariro.myplan.utils.net.state;

import android.content.Context;

/**
 * 网络是否可用的计量方式持有者
 * （保证一个应用一个网络可用的计量方式）
 */
public class NetworkStateHolder {
    private static NetworkState instance;

    public synchronized static NetworkState getInstance(Context ctx) {
        if (ctx == null) {
            return null;
        }

        if (instance == null) {
            instance = new DefaultNetworkState(ctx);
        }

        return instance;
    }
}
