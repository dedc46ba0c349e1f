/*
 * Checks the home list in MainActivity. The list has two leading rows, the first of them the
 * reminder card, followed by one chart row per followed group, or a demo row when no followed
 * group can be charted. The tests change state through services from
 * DallelioApplication.getService. They then build a new MainActivity, because the home list is
 * filled during setup, and idle the main looper before reading rows.
 */
package com.dallelio.health;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dallelio.checkitem.CheckItem;
import com.dallelio.checkitem.CheckItemCategory;
import com.dallelio.health.activity.CheckRecordEditActivity;
import com.dallelio.health.fragment.HomeFragment;
import com.dallelio.health.fragment.LineChartFragment;
import com.dallelio.health.fragment.RemindEditFragment;
import com.dallelio.health.model.Remind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local parts of the home tab: the reminder card, one chart row per followed group, the demo row.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsRemindersAndFollowedGroups() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is filled by posted work, so the looper is idled before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lineChartListView);
        // With no reminder saved, the card shows its add prompt and hides the time.
        View remindRow = row(list, 0);
        assertEquals(View.VISIBLE, remindRow.findViewById(R.id.add_remind_alert).getVisibility());
        assertEquals(View.GONE, remindRow.findViewById(R.id.remindTime).getVisibility());

        // the three groups seeded from category 1, none with records
        assertEquals(2 + 3, list.getAdapter().getCount());
        View chartRow = row(list, 2);
        assertEquals(View.VISIBLE, chartRow.findViewById(R.id.noDataTextView).getVisibility());
        assertEquals("Creatinine", CheckRecordJobsTest.text(chartRow, R.id.item1_name));
        assertEquals("Urea nitrogen", CheckRecordJobsTest.text(chartRow, R.id.item2_name));
        // Tapping a chart row that has no data opens CheckRecordEditActivity for that group's
        // category, id 1 here.
        list.performItemClick(chartRow, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckRecordEditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((CheckItemCategory) intent.getSerializableExtra("category")).getId());

        // Both reminders share 08:30, so the card shows one time and both names. The activity is
        // rebuilt because the card reads reminders during setup.
        saveRemind(activity, "降压药", 8, 30);
        saveRemind(activity, "钙片", 8, 30);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        remindRow = row((ListView) activity.findViewById(R.id.lineChartListView), 0);
        assertEquals(View.GONE, remindRow.findViewById(R.id.add_remind_alert).getVisibility());
        assertEquals("08:30", CheckRecordJobsTest.text(remindRow, R.id.remindTime));
        String names = CheckRecordJobsTest.text(remindRow, R.id.reminds);
        // The names are joined with a full-width comma and their order isn't fixed, so either
        // order passes; the message shows the actual text on failure.
        assertTrue(names, names.equals("降压药，钙片") || names.equals("钙片，降压药"));
    }

    @Test
    public void demoRowWhenNoFollowedGroupCanBeCharted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Context context = activity.getApplicationContext();
        LineChartFragment.FollowGroupedCheckItemService follow =
                DallelioApplication.getService(LineChartFragment.FollowGroupedCheckItemService.class);
        // Every group followed now is unfollowed, so the single follow below is the only one left.
        List<List<CheckItem>> followed = DallelioApplication
                .getService(HomeFragment.FollowedGroupedCheckItemListService.class).getGroupedCheckItemList(context);
        for (List<CheckItem> group : followed) {
            follow.unfollow(context, group);
        }
        // the remark of category 2 is a text item, which has no chart
        follow.follow(context, Collections.singletonList(CheckItemsManagerUtils.getCheckItem(2, 4)));

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lineChartListView);
        // Three rows: the two leading rows plus one demo row, because the only followed group is a
        // text item and yields no chart.
        assertEquals(3, list.getAdapter().getCount());
        View demoRow = row(list, 2);
        // The demo row shows data, so its no-data text is hidden and it names the two
        // blood-pressure items.
        assertEquals(View.GONE, demoRow.findViewById(R.id.noDataTextView).getVisibility());
        assertEquals("舒张压", CheckRecordJobsTest.text(demoRow, R.id.item1_name));
        assertEquals("收缩压", CheckRecordJobsTest.text(demoRow, R.id.item2_name));
    }

    /**
     * Writes through the same RemindEditService the edit screen uses, which skips the UI.
     */
    private static void saveRemind(Context context, String name, int hour, int minute) {
        Remind remind = new Remind();
        remind.setName(name);
        remind.addTime(new Remind.RemindTime(hour, minute));
        DallelioApplication.getService(RemindEditFragment.RemindEditService.class).save(context, remind);
    }


    /**
     * Asks the adapter for a fresh view with a null convertView, so the row reflects the adapter's
     * data even if the list hasn't laid it out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
