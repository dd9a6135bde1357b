package com.quariro.myplan.utils.net.state;

/**
 * 网络是否可用的计量方式
 */
public interface NetworkState {
    /**
     * 网络是否可用
     */
    boolean isAvailable();

    /**
     * 是否为计费网络
     */
    boolean isMetered();
}
