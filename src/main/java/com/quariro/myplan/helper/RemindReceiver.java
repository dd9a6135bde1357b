/*
 * Turns a reminder broadcast into a status-bar notification that opens IndexAct. onReceive copies
 * the plan fields from the extras into a RemindInfo. scheduleReminder accepts it only when its
 * user id matches the signed-in user and PlanUtils.isTokenEmpty() is false. It then holds the
 * broadcast open with goAsync and posts the reminder to the handler with a 2-second delay. The
 * handler shows the notification and then finishes the pending result.
 */
package com.quariro.myplan.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.R;
import com.quariro.myplan.activity.IndexAct;
import com.quariro.myplan.model.RemindInfo;
import com.quariro.myplan.utils.PlanUtils;

import java.util.Calendar;

public class RemindReceiver extends BroadcastReceiver {
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg != null) {
                RemindInfo info = (RemindInfo) msg.obj ;
                if (info != null) {
                    try {
                        // Casting the current time in milliseconds to int keeps its low 32 bits,
                        // so reminders shown at different moments get different ids and do not
                        // replace each other.
                        int notifyId = (int)Calendar.getInstance().getTimeInMillis();
                        showRemind(context, "", notifyId, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // finish() runs in finally, so the broadcast is released even when showing
                        // the reminder fails.
                        pendingResult.finish();
                    }
                }
            }

            super.handleMessage(msg);
        }
    };
    private Context context;
    private PendingResult pendingResult;
    RemindInfo remindInfo;

    private void showNotification(Context context, int type, Intent intent, int notifyId, RemindInfo remindInfo) {
        if (remindInfo != null) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling the same id first removes any notification still shown under it.
            mNotificationManager.cancel(notifyId);
            String appName = context.getResources().getString(R.string.app_name);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.icon_launcher).setContentTitle(appName).setContentText(remindInfo.getContent());

            Notification notification = builder.build();
            // DEFAULT_ALL turns on the default sound, vibration and lights.
            notification.defaults = Notification.DEFAULT_ALL;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Using notifyId as the request code gives each reminder its own PendingIntent, so
            // FLAG_UPDATE_CURRENT does not overwrite another reminder's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pendingIntent;
            mNotificationManager.notify(notifyId, notification);
        }
    }

    private void scheduleReminder(RemindInfo remindInfo) {
        try {
            // Reminders for another user or with no user id are dropped; goAsync is then never
            // called, so the broadcast ends when onReceive returns.
            if (remindInfo != null && !TextUtils.isEmpty(remindInfo.getUserId()) && !PlanUtils.isTokenEmpty() && remindInfo.getUserId().equals(MpApplication.userInfo.user.userId)) {
                Message message = Message.obtain();
                message.obj = remindInfo;
                // keeps the broadcast, and so the process, alive until the delayed reminder is shown
                pendingResult = goAsync();
                handler.sendMessageDelayed(message, 2000);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    public void showRemind(Context context, String type, int notifyId, RemindInfo remindInfo) {
        this.remindInfo = remindInfo;
        int notificationType = -1;
        // An empty type gives -1, which is what the handler's "" produces; a non-numeric type
        // throws NumberFormatException, which the handler's catch absorbs.
        if (!TextUtils.isEmpty(type))
            notificationType = Integer.valueOf(type);
        Intent intent = new Intent(context,IndexAct.class);
        intent.putExtra("notification_type", notificationType);
        showNotification(context, notificationType, intent, notifyId, remindInfo);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras() ;

        // Fields are read with getString, so a key missing from the bundle leaves its field null.
        RemindInfo remindInfo = new RemindInfo();
        remindInfo.setPlanId(bundle.getString("planId")) ;
        remindInfo.setContent(bundle.getString("content")) ;
        remindInfo.setNotifyTime(bundle.getString("notifyTime"));
        remindInfo.setUserId(bundle.getString("userId")) ;
        remindInfo.setPlanRepeatType(bundle.getString("planRepeatType")) ;

        scheduleReminder(remindInfo);
    }
}
