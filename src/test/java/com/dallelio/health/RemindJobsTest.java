/*
 * Tests the reminder list and edit screens and the alarm path, and holds static helpers the other
 * tests import: start, startCtl, backTo, idle and clickByText. Screens are chained by hand: each
 * started intent is taken from the shadow and built into a new activity, and when a child
 * finishes, backTo restarts the list's controller as a return would. Each saved time becomes a
 * daily repeating alarm read through ShadowAlarmManager. The boot receiver starts RemindService,
 * which sets those alarms again, and a fired alarm shows a toast and a notification whose id is
 * the time in minutes. The zh-rCN qualifier makes the Chinese resource strings match.
 */
package com.dallelio.health;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.dallelio.health.activity.RemindEditActivity;
import com.dallelio.health.activity.RemindListActivity;
import com.dallelio.health.fragment.RemindEditFragment;
import com.dallelio.health.fragment.RemindListFragment;
import com.dallelio.health.model.Remind;
import com.dallelio.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders (job 7) and the reminder alarm (job 8).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RemindJobsTest {

    @Test
    public void drawerListAddEditDeleteSchedulesOneAlarmPerTime() throws Exception {
        StubServer.ensureStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer row opens RemindListActivity, which shows its empty view until a reminder
        // exists.
        clickByText(main.findViewById(R.id.drawer_layout), "用药提醒");
        ActivityController<RemindListActivity> listCtl = startCtl(main, RemindListActivity.class);
        RemindListActivity list = listCtl.get();
        TextView emptyView = (TextView) listFragment(list).getListView().getEmptyView();
        assertEquals("没有提醒，请点击“+”添加", emptyView.getText().toString());
        assertEquals(View.VISIBLE, emptyView.getVisibility());

        shadowOf(list).clickMenuItem(R.id.add);
        // The list is paused and stopped, as when the edit screen covers it; backTo resumes it
        // later.
        listCtl.pause().stop();
        RemindEditActivity edit = start(list, RemindEditActivity.class);
        ((EditText) edit.findViewById(R.id.name)).setText("降压药");
        pickTime(edit, 8, 0);
        pickTime(edit, 12, 30);
        pickTime(edit, 20, 15);
        ListView times = (ListView) edit.findViewById(R.id.remindTimes);
        assertEquals(3, times.getAdapter().getCount());
        // Removes the 12:30 time at position 1, leaving 08:00 and 20:15.
        times.getAdapter().getView(1, null, times).findViewById(R.id.deleteTime).performClick();
        shadowOf(edit).clickMenuItem(R.id.save_remind);
        assertEquals("保存提醒成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        backTo(listCtl);
        List<Remind> reminds = remindsOf(list);
        assertEquals(1, reminds.size());
        assertEquals("降压药", reminds.get(0).getName());
        assertEquals(2, reminds.get(0).getRemindTimeList().size());
        long id = reminds.get(0).getId();
        // One alarm per remaining time, so two; each repeats daily and fires in the future.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        List<Integer> minutes = new ArrayList<Integer>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Minutes since midnight, e.g. 20:15 gives 20 * 60 + 15 = 1215, and 08:00 gives 480.
            minutes.add(at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        }
        assertTrue(minutes.contains(8 * 60) && minutes.contains(20 * 60 + 15));

        // edit: the same reminder keeps its row; a blank name is refused
        ListView listView = listFragment(list).getListView();
        // Tapping the row opens the edit screen for that same reminder, prefilled with its name.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        listCtl.pause().stop();
        edit = start(list, RemindEditActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.name);
        assertEquals("降压药", name.getText().toString());
        // A name of only whitespace is refused with an error on the field, and the screen stays
        // open.
        name.setText(" ");
        shadowOf(edit).clickMenuItem(R.id.save_remind);
        assertEquals("请输入名称", name.getError().toString());
        assertFalse(edit.isFinishing());
        name.setText("降压药（早晚）");
        shadowOf(edit).clickMenuItem(R.id.save_remind);
        backTo(listCtl);
        reminds = remindsOf(list);
        assertEquals(1, reminds.size());
        assertEquals("降压药（早晚）", reminds.get(0).getName());
        // The same id means the save updated the reminder rather than adding one, and two alarms
        // remain rather than four.
        assertEquals(id, reminds.get(0).getId());
        assertEquals(2, alarms().size());

        // delete asks first, then the reminder leaves the list
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        listCtl.pause().stop();
        edit = start(list, RemindEditActivity.class);
        // Delete first shows a confirm dialog; the positive button deletes, and idling lets the
        // deletion and its toast run.
        shadowOf(edit).clickMenuItem(R.id.delete_remind);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除吗？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("删除提醒成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        backTo(listCtl);
        assertEquals(0, remindsOf(list).size());
        assertEquals(View.VISIBLE, emptyView.getVisibility());
    }

    @Test
    public void alarmShowsReminderAndBootSetsAlarmsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Remind remind = new Remind();
        remind.setName("阿司匹林");
        remind.addTime(new Remind.RemindTime(7, 30));
        remind.addTime(new Remind.RemindTime(19, 0));
        // Saving through the service leaves no alarm here (0 below). The boot receiver only starts
        // RemindService, and the alarms appear once that service is created.
        DallelioApplication.getService(RemindEditFragment.RemindEditService.class).save(app, remind);

        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RemindService.class.getName(), service.getComponent().getClassName());
        assertEquals(0, alarms().size());
        Robolectric.buildService(RemindService.class, service).create();
        assertEquals(2, alarms().size());

        // the 07:30 alarm goes off
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Only the 7 o'clock alarm is fired, so only the 07:30 time is shown.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            if (at.get(Calendar.HOUR_OF_DAY) == 7) {
                shadowOf(alarmManager).fireAlarm(alarm);
            }
        }
        idle();
        assertEquals("阿司匹林", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the time in minutes: 7 * 60 + 30 = 450.
        Notification notification = shadowOf(nm).getNotification(7 * 60 + 30);
        assertNotNull(notification);
        assertEquals("阿司匹林", shadowOf(notification).getContentText().toString());

        // a time whose reminders are gone shows nothing
        ShadowToast.reset();
        // 8 * 60 = 480 matches no saved time, so neither a toast nor a notification appears.
        new RemindReceiver().onReceive(app, new Intent().putExtra("remindTimes", 8 * 60));
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(nm).getNotification(8 * 60));
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * addRemind opens a TimePickerDialog; the time is set on it and its positive button pressed,
     * as a user would.
     */
    private static void pickTime(RemindEditActivity edit, int hour, int minute) {
        edit.findViewById(R.id.addRemind).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TimePickerDialog) dialog).updateTime(hour, minute);
        ((TimePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static RemindListFragment listFragment(RemindListActivity list) {
        return (RemindListFragment) list.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Reads the adapter's items rather than the visible rows, so every reminder counts whether or
     * not it is laid out.
     */
    private static List<Remind> remindsOf(RemindListActivity list) {
        ListView listView = listFragment(list).getListView();
        List<Remind> reminds = new ArrayList<Remind>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            reminds.add((Remind) listView.getAdapter().getItem(i));
        }
        return reminds;
    }

    static <T extends Activity> T start(Activity from, Class<T> type) {
        return startCtl(from, type).get();
    }

    /**
     * Takes the next started intent, which removes it from the shadow, checks that it targets the
     * given class, builds the activity through setup and idles so posted work finishes.
     */
    static <T extends Activity> ActivityController<T> startCtl(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** The screen above finished: the user is back on this one. */
    static void backTo(ActivityController<?> controller) {
        // Restart, start and resume are the calls a stopped activity gets when it comes back to
        // the front.
        controller.restart().start().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view showing the text, as a user taps a drawer row. */
    static boolean clickByText(View view, String text) {
        // Searches depth first and clicks the first TextView whose text matches. The result is
        // performClick's, so a matching view whose click nothing handles returns false, and the
        // search goes on to later children.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickByText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
