/*
 * Checks three reminder rules: which enabled reminders fire next, that reminder times compare by
 * minute of the day, and that deleting a reminder only flags its row. The first test sets a
 * JVM-wide default time zone in which the current instant is 12:00, so the expected next time does
 * not depend on when the test runs. It restores the real zone in finally. The helper remind builds
 * an unsaved Remind with one RemindTime per minute-of-day argument. The third test saves such
 * reminders through the edit service, reads them back through the list service and then queries
 * the remind table directly.
 */
package com.dallelio.health;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallelio.health.db.DatabaseHelper;
import com.dallelio.health.fragment.RemindEditFragment;
import com.dallelio.health.fragment.RemindListFragment;
import com.dallelio.health.model.Remind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules under the reminder jobs: the next reminder, time equality, the soft delete.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindRulesTest {

    @Test
    public void nextReminderIsTheFirstTimeAfterNowElseTheFirstOfTheNextDay() {
        // Kept for the finally block, because TimeZone.setDefault changes the whole JVM and would
        // otherwise leak into later tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            // a zone in which it is now 12:00
            long day = 24 * 3600 * 1000L;
            // Raw offset that moves the current UTC time of day to 12:00. Example: at 03:00 UTC,
            // millis % day is 3 h, so the offset is 12 h - 3 h = +9 h and local time reads 12:00.
            long offset = 12 * 3600 * 1000L - System.currentTimeMillis() % day;
            offset = offset > day / 2 ? offset - day : (offset < -day / 2 ? offset + day : offset);
            TimeZone.setDefault(new SimpleTimeZone((int) offset, "noon"));

            // At about 12:00 the next enabled time is 20:00, which two reminders share. The 12:00
            // time has already passed, and the 13:00 reminder is disabled, so neither is returned.
            Remind morningAndEvening = remind("早晚药", true, 8 * 60, 20 * 60);
            Remind evening = remind("晚药", true, 20 * 60);
            Remind noon = remind("午药", true, 12 * 60);
            Remind off = remind("停用", false, 13 * 60);
            RemindHelper.LatestReminds latest =
                    new RemindHelper(Arrays.asList(morningAndEvening, evening, noon, off)).getLatestRemind();
            assertEquals(20 * 60, latest.remindTime.getMinutes());
            assertEquals(new HashSet<Remind>(Arrays.asList(morningAndEvening, evening)), latest.reminds);
            // The names come from a set, so either order is accepted; they are joined with a
            // full-width comma.
            assertTrue(latest.getRemindListString().matches("早晚药，晚药|晚药，早晚药"));

            // No enabled time here lies after noon, so the result wraps to the next day's earliest
            // time. That is 07:00, even though it was added after 09:00.
            latest = new RemindHelper(Arrays.asList(noon, remind("早药", true, 9 * 60, 7 * 60))).getLatestRemind();
            assertEquals(7 * 60, latest.remindTime.getMinutes());
            assertEquals("早药", latest.getRemindListString());

            // With only a disabled reminder there is no candidate, and the result reports itself
            // as invalid instead of naming a time.
            assertTrue(new RemindHelper(Arrays.asList(off)).getLatestRemind().isInvalid());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void remindTimesAreEqualByMinuteOfDay() {
        // 8 * 60 + 30 = 510 minutes must equal RemindTime(8, 30), with the same hash code; the
        // sets compared below depend on this.
        Remind.RemindTime halfPastEight = new Remind.RemindTime(8 * 60 + 30);
        assertEquals(new Remind.RemindTime(8, 30), halfPastEight);
        assertEquals(new Remind.RemindTime(8, 30).hashCode(), halfPastEight.hashCode());
        assertFalse(new Remind.RemindTime(8, 31).equals(halfPastEight));
        // Hours and minutes are zero-padded to two digits.
        assertEquals("08:30", halfPastEight.toString());

        Remind remind = remind("钙片", true, 8 * 60 + 30);
        // Adding a time equal to one already held does not grow the list, so each minute of the
        // day appears once per reminder.
        remind.addTime(new Remind.RemindTime(8, 30));
        assertEquals(1, remind.getRemindTimeList().size());
        // Looking up minute 510 returns exactly the reminders that hold 08:30.
        assertEquals(new HashSet<Remind>(Arrays.asList(remind)),
                new RemindHelper(Arrays.asList(remind)).getRemindList(8 * 60 + 30));
    }

    @Test
    public void deletedRemindStaysStoredButLeavesTheList() {
        Context context = RuntimeEnvironment.getApplication();
        RemindEditFragment.RemindEditService editService =
                DallelioApplication.getService(RemindEditFragment.RemindEditService.class);
        // Saved as disabled at 09:00, enabled at 08:00, then enabled at 07:00.
        Remind off = remind("停用", false, 9 * 60);
        editService.save(context, off);
        Remind kept = remind("保留", true, 8 * 60);
        editService.save(context, kept);
        Remind gone = remind("删除", true, 7 * 60);
        editService.save(context, gone);
        RemindListFragment.RemindListService listService =
                DallelioApplication.getService(RemindListFragment.RemindListService.class);
        List<Remind> reminds = listService.getRemindList(context);
        assertEquals(3, reminds.size());
        // The disabled reminder was saved first but is listed last, after both enabled ones.
        assertFalse(reminds.get(2).isRemind());

        // The id is taken from the loaded list entry, since that is where the stored reminder is
        // read back.
        for (Remind remind : reminds) {
            if ("删除".equals(remind.getName())) {
                editService.delete(context, remind.getId());
            }
        }
        // The deleted reminder leaves the list, while the enabled reminder still comes before the
        // disabled one.
        reminds = listService.getRemindList(context);
        assertEquals(2, reminds.size());
        assertEquals("保留", reminds.get(0).getName());
        assertEquals("停用", reminds.get(1).getName());

        SQLiteDatabase database = new DatabaseHelper(context).getReadableDatabase();
        // The row is still in the table with deleted set to 1, so deletion is a flag rather than a
        // removed row.
        Cursor cursor = database.rawQuery("select deleted from remind where name = ?", new String[]{"删除"});
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getInt(0));
        cursor.close();
        database.close();
    }

    /**
     * Each int is a minute of the day; for example 20 * 60 is 20:00.
     */
    private static Remind remind(String name, boolean on, int... minutes) {
        Remind remind = new Remind();
        remind.setName(name);
        remind.setIsRemind(on);
        for (int m : minutes) {
            remind.addTime(new Remind.RemindTime(m));
        }
        return remind;
    }
}
