/*
 * Stand-in for MobSMS (cn.smssdk), which no registry here serves: the callback registered with
 * SMSSDK.registerEventHandler.
 */
package cn.smssdk;

public abstract class EventHandler {

    /** Called on the main thread with an SMSSDK.EVENT_* value and an SMSSDK.RESULT_* value. */
    public abstract void afterEvent(int event, int result, Object data);
}
