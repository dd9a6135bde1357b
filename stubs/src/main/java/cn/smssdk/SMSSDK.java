/*
 * Stand-in for MobSMS (cn.smssdk.SMSSDK), which no registry here serves. Sending a text message is
 * an outside service, so getVerificationCode makes a random 4-digit code, keeps it as the phone's
 * latest code (lastCode), and tells every registered EventHandler on the main thread that the code
 * was sent. The stand-in server checks codes against lastCode, so only the latest one is accepted.
 */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /** The zone is not part of the key: the app sends "+86" here and "86" to its server. */
    public static void getVerificationCode(String zone, String phone, OnSendMessageHandler listener) {
        if (listener != null && listener.onSendMessage(zone, phone)) {
            return;
        }
        codes.put(phone, String.format(Locale.US, "%04d", random.nextInt(10000)));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
                }
            }
        });
    }

    /** The latest code sent to the phone, or null if none was sent. */
    public static String lastCode(String phone) {
        return codes.get(phone);
    }
}
