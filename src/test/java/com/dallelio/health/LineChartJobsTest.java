/*
 * Follows the chart path. The test saves two category-1 records, opens the chart list from the
 * main menu and answers its category request by building CheckItemCategoryListActivity and passing
 * the result back by hand. It then checks the per-group chart data, opens one group's
 * LineChartActivity and toggles follow through the options item. After each toggle it rebuilds
 * MainActivity with homeList to see the home list gain and then lose the group's row.
 */
package com.dallelio.health;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.dallelio.health.activity.CheckItemCategoryListActivity;
import com.dallelio.health.activity.LineChartActivity;
import com.dallelio.health.activity.LineChartListActivity;
import com.dallelio.health.fragment.LineChartListFragment;
import com.github.mikephil.charting.data.LineData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charts: main menu -> category -> one chart per group -> the group's chart, followed or unfollowed.
 */
@RunWith(RobolectricTestRunner.class)
public class LineChartJobsTest {

    @Test
    public void chartsOfCategoryAndFollow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CheckRecordJobsTest.save(main, 1, 2020, 2, "100", "5.0", "300", "0.8");
        // This record is older, saved with the smaller month, so it is charted first although it
        // was saved last.
        CheckRecordJobsTest.save(main, 1, 2020, 1, "140", "6.5", "350", "0.9");

        shadowOf(main).clickMenuItem(R.id.check_record_line_chart);
        Intent intent = shadowOf(main).getNextStartedActivity();
        LineChartListActivity charts = Robolectric.buildActivity(LineChartListActivity.class, intent).setup().get();
        // LineChartListActivity asks for a category for a result as soon as it starts.
        ShadowActivity.IntentForResult request = shadowOf(charts).getNextStartedActivityForResult();
        CheckItemCategoryListActivity select =
                Robolectric.buildActivity(CheckItemCategoryListActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListFragment) select.getSupportFragmentManager().findFragmentById(android.R.id.content))
                .getListView().performItemClick(null, 0, 0);
        shadowOf(charts).receiveResult(request.intent, shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // every group of category 1 is charted over its records, oldest first
        ListView list = ((LineChartListFragment) charts.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getListView();
        // Category 1 has four groups, so there are four chart rows.
        assertEquals(4, list.getAdapter().getCount());
        LineData data = (LineData) list.getAdapter().getItem(0);
        assertEquals(Arrays.asList("02/01", "03/01"), data.getXVals());
        // Dataset 0 holds 140 from the older record first and 100 from the newer one second;
        // dataset 1's second point is 5.0 from the newer record.
        assertEquals(140f, data.getDataSetByIndex(0).getYVals().get(0).getVal(), 0f);
        assertEquals(100f, data.getDataSetByIndex(0).getYVals().get(1).getVal(), 0f);
        assertEquals(5.0f, data.getDataSetByIndex(1).getYVals().get(1).getVal(), 0f);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.noDataTextView).getVisibility());
        assertEquals("Uric acid", CheckRecordJobsTest.text(row, R.id.item1_name));

        // Tapping row 1 opens LineChartActivity for the group whose first item is uric acid and
        // whose second is cystatin C.
        list.performItemClick(row, 1, 1);
        intent = shadowOf(charts).getNextStartedActivity();
        assertEquals(LineChartActivity.class.getName(), intent.getComponent().getClassName());
        LineChartActivity chart = Robolectric.buildActivity(LineChartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cystatin C", CheckRecordJobsTest.text(chart.getWindow().getDecorView(), R.id.item2_name));
        assertEquals("关注", shadowOf(chart).getOptionsMenu().findItem(R.id.follow).getTitle().toString());
        // The RoboMenuItem is passed in directly so the test can read the title the activity sets
        // on it after each toggle.
        RoboMenuItem follow = new RoboMenuItem(R.id.follow);
        chart.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, follow);
        assertEquals("已关注，首页将显示该图表", ShadowToast.getTextOfLatestToast());
        assertEquals("取消关注", follow.getTitle().toString());
        ListView home = homeList();
        // 2 + 4: the newly followed group joins the three followed before, and its row is last, at
        // position 5.
        assertEquals(2 + 4, home.getAdapter().getCount());
        assertEquals("Uric acid", CheckRecordJobsTest.text(home.getAdapter().getView(5, null, home), R.id.item1_name));

        // Selecting the same item again unfollows the group, restores the title and drops the home
        // list back to 2 + 3.
        chart.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, follow);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", follow.getTitle().toString());
        assertEquals(2 + 3, homeList().getAdapter().getCount());
    }


    /**
     * A new MainActivity is built each time because the home list is filled during setup; idling
     * lets that filling finish.
     */
    private static ListView homeList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.lineChartListView);
    }

}
