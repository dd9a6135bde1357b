/*
 * Stores one future reminder each for users "u1" and "u2" in LocalDatabase, then refreshes the
 * reminders of "u1" only. The test checks that exactly one RTC_WAKEUP alarm is scheduled and that
 * its intent carries that user's plan id.
 */
package com.quariro.myplan.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.quariro.myplan.db.LocalDatabase;
import com.quariro.myplan.model.RemindInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderUtilsTest {
    @Test
    public void refreshingSchedulesAgainTheRemindersOfTheGivenUserOnly() {
        Context app = RuntimeEnvironment.getApplication();
        // An hour ahead, in the same minute format as notifyTime, so the reminder lies in the
        // future.
        String inAnHour = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 3600000));
        // Each user gets a plan id of "plan-" plus the user, so the alarm's extra shows whose
        // reminder was scheduled.
        for (String user : new String[]{"u1", "u2"}) {
            RemindInfo remind = new RemindInfo();
            remind.setPlanId("plan-" + user);
            remind.setUserId(user);
            remind.setNotifyTime(inAnHour);
            LocalDatabase.getInstance().addRemind(remind);
        }
        ReminderUtils.refreshReminders(app, "u1");
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // The "u2" reminder, due at the same time, gets no alarm.
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
        // The alarm's PendingIntent keeps the Intent it wraps, whose "planId" extra names the
        // plan.
        assertEquals("plan-u1", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("planId"));
    }
}
