/*
 * Schedules daily alarms for reminder times. Each distinct minute of day gets one repeating
 * RTC_WAKEUP alarm, which delivers a RemindReceiver broadcast with that minute count as an extra.
 * The minute count also serves as the PendingIntent request code, so all reminders at one time
 * share a single alarm slot and rescheduling replaces it. The receiver then works out which
 * reminders are due.
 */
package com.dallelio.health;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.common.collect.HashMultimap;
import com.dallelio.health.fragment.RemindListFragment;
import com.dallelio.health.model.Remind;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RemindUtils {
    public static void init(Context context) {
        List<Remind> remindList = DallelioApplication.getService(RemindListFragment.RemindListService.class)
                .getRemindList(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        RemindHelper remindHelper = new RemindHelper(remindList);
        HashMultimap<Remind.RemindTime, Remind> remindTimeMap = remindHelper.getRemindTimeMap();
        // Only times of enabled reminders are in this map, so disabled reminders get no alarm
        // here.
        for (Remind.RemindTime remindTime : remindTimeMap.asMap().keySet()) {
            startAlarm(context, alarmManager, remindTime);
        }
    }

    /**
     * Schedules every time of this reminder without checking isRemind(), replacing any alarm
     * already set for each minute.
     */
    public static void update(Context context, Remind remind) {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        for (Remind.RemindTime remindTime : remind.getRemindTimeList()) {
            startAlarm(context, alarmManager, remindTime);
        }
    }

    public static void cancel(Context context, int remindTime) {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, remindTime);
        alarmManager.cancel(pendingIntent);
    }

    private static void startAlarm(Context context, AlarmManager alarmManager, Remind.RemindTime remindTime) {
        PendingIntent pendingIntent = getPendingIntent(context, remindTime.getMinutes());
        // Cancels any alarm already set for this minute first, so rescheduling the same time
        // replaces it rather than adding a second one.
        alarmManager.cancel(pendingIntent);

        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, remindTime.hour);
        instance.set(Calendar.MINUTE, remindTime.minute);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        // Example: at 09:30 a time of 08:00 has already passed today, so the first alarm is at
        // 08:00 tomorrow. A time equal to now to the millisecond is not before it and stays today.
        if (instance.getTime().before(new Date())) {
            instance.add(Calendar.DAY_OF_YEAR, 1);
        }

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, instance.getTime().getTime(), AlarmManager
                .INTERVAL_DAY, pendingIntent);
    }

    private static PendingIntent getPendingIntent(Context context, int remindTime) {
        Intent intent = new Intent(context, RemindReceiver.class);
        intent.putExtra("remindTimes", remindTime);
        // Intent extras do not count when matching PendingIntents, so the minute count as request
        // code is what keeps alarms for different minutes apart. With flags 0, an existing
        // matching PendingIntent is reused.
        return PendingIntent.getBroadcast(context, remindTime, intent, 0);
    }
}
