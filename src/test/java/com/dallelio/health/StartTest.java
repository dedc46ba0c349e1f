package com.dallelio.health;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckedTextView;

import com.dallelio.health.fragment.CheckRecordListFragment;
import com.dallelio.health.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsOnTheHomeTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idleFor(100);

        assertTrue(activity.getApplication() instanceof DallelioApplication);
        assertNotNull(activity.getActionBar());
        assertTrue(((CheckedTextView) activity.findViewById(R.id.home)).isChecked());
        assertFalse(((CheckedTextView) activity.findViewById(R.id.myRecords)).isChecked());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof HomeFragment);
        assertNotNull(activity.findViewById(R.id.lineChartListView));
    }

    @Test
    public void tabsSwapTheirFragmentsAndOnlyTheHospitalTabShowsTheAreaTitle() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View areaTitle = activity.getActionBar().getCustomView().findViewById(R.id.selectableTitle);

        activity.findViewById(R.id.myRecords).performClick();
        AppTestSupport.idleFor(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof CheckRecordListFragment);
        assertTrue(((CheckedTextView) activity.findViewById(R.id.myRecords)).isChecked());
        assertFalse(((CheckedTextView) activity.findViewById(R.id.home)).isChecked());

        activity.findViewById(R.id.find_hospital).performClick();
        AppTestSupport.idleFor(100);
        assertEquals(View.VISIBLE, areaTitle.getVisibility());

        activity.findViewById(R.id.home).performClick();
        AppTestSupport.idleFor(100);
        assertEquals(View.GONE, areaTitle.getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }
}
