/*
 * Handles the alarm broadcasts that RemindUtils schedules. Each carries a minute of day, for which
 * the reminders are reloaded. The reminders due at that minute are shown as a toast and a
 * high-priority notification that opens MainActivity when tapped. The notification id is the
 * minute count, so a later alarm at the same minute replaces the earlier notification.
 */
package com.dallelio.health;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.dallelio.health.fragment.RemindListFragment;
import com.dallelio.health.model.Remind;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class RemindReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1. Any negative value cancels the alarm registered under that
        // value instead of showing anything.
        int remindTimes = intent.getIntExtra("remindTimes", -1);
        if (remindTimes < 0) {
            RemindUtils.cancel(context, remindTimes);
        } else {
            RemindListFragment.RemindListService service = DallelioApplication.getService(RemindListFragment
                    .RemindListService.class);
            // Reminders are reloaded when the alarm fires, so edits made after scheduling show.
            // The set is empty if none remain at that time, and then nothing is shown.
            List<Remind> remindList = service.getRemindList(context);
            RemindHelper remindHelper = new RemindHelper(remindList);
            Set<Remind> alarmReminds = remindHelper.getRemindList(remindTimes);
            if (!alarmReminds.isEmpty()) {
                showAlarm(context, new Remind.RemindTime(remindTimes), alarmReminds);
            }
        }
    }

    /**
     * The names, joined with a full-width comma, serve as the toast text, the notification text
     * and the ticker.
     */
    private void showAlarm(Context context, Remind.RemindTime remindTime, Collection<Remind> reminds) {
        StringBuilder sb = new StringBuilder();
        for (Remind remind : reminds) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(remind.getName());
        }

        Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("小K管家提醒")
                .setContentText(sb.toString())
                .setContentIntent(getDefaultIntent(context, 0))
                .setTicker(sb.toString())
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_launcher);
        Notification notify = mBuilder.build();
        notificationManager.notify(remindTime.getMinutes(), notify);
    }

    /**
     * Always uses request code 1 and a plain MainActivity intent, so every reminder notification
     * shares one PendingIntent. Callers here pass flags 0.
     */
    public PendingIntent getDefaultIntent(Context context, int flags) {
        return PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class), flags);
    }
}
