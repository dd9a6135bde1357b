/*
 * Stand-in for MobSMS (cn.smssdk), which no registry here serves: asked before a code is sent;
 * returning true stops the send.
 */
package cn.smssdk;

public interface OnSendMessageHandler {
    boolean onSendMessage(String zone, String phone);
}
