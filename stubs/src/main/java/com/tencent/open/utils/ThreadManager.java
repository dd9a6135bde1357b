/*
 * Stand-in for the Tencent QQ SDK (com.tencent.open.utils.ThreadManager), which no registry here
 * serves. The app calls only init(), to ready the SDK's worker threads; the stand-in answers on
 * the main thread and has no worker threads, so there is nothing to ready.
 */
package com.tencent.open.utils;

public class ThreadManager {

    public static void init() {
    }
}
