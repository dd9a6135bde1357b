/*
 * Turns plans into reminder records and manages their one-shot wake-up alarms, which fire
 * RemindReceiver. An alarm is found again through a request code that LocalDatabase keys by plan
 * id, so scheduling and cancelling must use the same plan id. refreshReminders cancels each stored
 * reminder of a user and reschedules the ones that have a notify time.
 */
package com.quariro.myplan.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quariro.myplan.MpApplication;
import com.quariro.myplan.db.LocalDatabase;
import com.quariro.myplan.helper.RemindReceiver;
import com.quariro.myplan.model.PlanInfo;
import com.quariro.myplan.model.RemindInfo;

import java.util.Calendar;
import java.util.List;

public class ReminderUtils {

	public ReminderUtils()
	{

	}


	/**
	 * 日志计划转换新提醒对象
	 */
	public static RemindInfo toRemindInfo(PlanInfo planInfo)
	{
		if(planInfo == null)
			return null;
		RemindInfo info=new RemindInfo();
		info.setPlanRepeatType(planInfo.getPlanRepeatType());
		if(MpApplication.userInfo != null && MpApplication.userInfo.user != null){
			info.setUserId(MpApplication.userInfo.user.userId);
		}
		info.setNotifyTime(planInfo.getNotifyTime());
		info.setContent(planInfo.getContent());
		info.setPlanId(planInfo.getPlanId());
		return info;
	}

	/**
	 * 调度提醒
	 */
	public static void scheduleAlarm(final Context context, RemindInfo remindInfo)
	{
		if(remindInfo == null)
		{
			return;
		}
		try 
		{
			Bundle extras = new Bundle();
			// Every reminder field travels in the broadcast extras, so the receiver does not need
			// the database to show the reminder.
			extras.putString("id", remindInfo.getId() + "");
			extras.putString("planId", remindInfo.getPlanId());
			extras.putString("content", remindInfo.getContent());
			extras.putString("userId", remindInfo.getUserId());
			extras.putString("planRepeatType", remindInfo.getPlanRepeatType());
			extras.putString("notifyTime", remindInfo.getNotifyTime());

			// A notify time that fails to parse raises an exception, which the outer catch prints,
			// and no alarm is set.
			Calendar calendar = DateUtils.parseDateTimeCalendar(remindInfo.getNotifyTime());
			Calendar nowCalendar = Calendar.getInstance();

            LogUtils.error("myplan", "--myplan--planConten="+remindInfo.getContent());

			// Past or current notify times schedule nothing.
			if(nowCalendar.before(calendar))
			{
                LogUtils.error("myplan", "--myplan--AlarmManager");
                Intent intent = new Intent(context, RemindReceiver.class);
				intent.putExtras(extras);

                // The reminder is stored before the request code is read, because the code is
                // looked up by plan id in the database.
                LogUtils.error("myplan", "--myplan--DBManager.addRemind="+LocalDatabase.getInstance().addRemind(remindInfo));
				int requestCode = LocalDatabase.getInstance().getRequestCode(remindInfo.getPlanId());

				// FLAG_UPDATE_CURRENT reuses a pending intent with the same request code and
				// replaces its extras, so rescheduling a plan overwrites its earlier alarm instead
				// of adding one.
				PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
                LogUtils.error("myplan", "--myplan--PendingIntent.requestCode="+requestCode);

				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

				// RTC_WAKEUP wakes the device, so the reminder comes on time while it sleeps.
				// The set call itself carries no repeat interval.
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
                LogUtils.error("myplan", "--myplan--calendar.getTimeInMillis="+calendar.getTimeInMillis());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消提醒
	 */
	public static void cancelAlarm(final Context context, RemindInfo remindInfo, boolean removeLocal)
	{
		try 
		{
			int requestCode = LocalDatabase.getInstance().getRequestCode(remindInfo.getPlanId());
			// The intent matches the scheduled one by receiver class and request code; extras do
			// not take part in matching, so an empty intent is enough to cancel.
			PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, new Intent(context, RemindReceiver.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);
			// With removeLocal false only the alarm goes, and the stored reminder stays so it can
			// be rescheduled.
			if(removeLocal)
				LocalDatabase.getInstance().removeRemind(remindInfo.getPlanId());
		} catch (Exception e) {
		}
	}


	/**
	 * 刷新给定用户的提醒
	 */
	public static void refreshReminders(final Context context, String userId)
	{
		try {
			List<RemindInfo> remindInfos = LocalDatabase.getInstance().getRemindsByUserId(userId);
			for (RemindInfo remindInfo : remindInfos) {
				// Cancelling first means a reminder with an empty or past notify time ends up with
				// no alarm.
				cancelAlarm(context, remindInfo, false);
				if(TextUtils.isEmpty(remindInfo.getNotifyTime()))
				{
					continue;
				}
				scheduleAlarm(context, remindInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
