/*
 * Exercises the find-hospital tab, the AreaCheckActivity picker and HospitalDetailActivity against
 * StubServer, which is started before each test. The tab's list first shows 25 of a city's
 * hospitals and loads the rest when the last row is selected. pickArea starts the picker from the
 * title, taps its lists and hands the result back by hand, and the tab then retitles itself and
 * reloads. For the detail page the server is stopped to force a failed load, then started again,
 * and a pause and resume makes the page load. AppTestSupport.waitFor and idleFor run the looper
 * while server answers arrive.
 */
package com.dallelio.health;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelio.health.activity.AreaCheckActivity;
import com.dallelio.health.activity.HospitalDetailActivity;
import com.dallelio.health.fragment.HospitalListFragment;
import com.dallelio.stubs.StubServer;
import com.dallelio.remote.Hospital;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.dallelio.health.AppTestSupport.idleFor;
import static com.dallelio.health.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Find-hospital tab, area picker and hospital page against the stand-in server (city 229 has 30
 * hospitals, city 230 three, province 1 without cities three).
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalJobsTest {

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    private static void click(ListView list, int position) throws Exception {
        // Rows exist only once the list has laid them out, so the click waits for the child at the
        // position. The adapter's id is passed so the click carries the same id a real tap would,
        // and idling 50 ms lets the click's handlers run.
        assertTrue(waitFor(() -> list.getChildCount() > position));
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        idleFor(50);
    }

    /** Picks an area in the picker the title opens and hands the result back to the tab. */
    private static void pickArea(MainActivity activity, TextView title, int province, int city) throws Exception {
        // Tapping the title starts the picker for a result; the picker is then built from that
        // very intent.
        title.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AreaCheckActivity.class.getName(), started.intent.getComponent().getClassName());
        AreaCheckActivity picker = Robolectric.buildActivity(AreaCheckActivity.class, started.intent).setup().get();
        click((ListView) picker.findViewById(R.id.provinceListView), province);
        // A negative city picks only the province; in both cases the picker must finish after the
        // last tap.
        if (city >= 0) {
            click((ListView) picker.findViewById(R.id.cityListView), city);
        }
        assertTrue(picker.isFinishing());
        // The picker's result code and data are delivered to the tab by hand, because building
        // activities separately doesn't pass results between them.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void pagesAreaPickerAndHospitalPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.find_hospital).performClick();
        idleFor(50);
        HospitalListFragment fragment = (HospitalListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        ListView list = fragment.getListView();
        // The first page holds 25 rows. Selecting row 24, the last, loads the next page, giving
        // all 30 hospitals of the first city.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 25));
        list.setSelection(24);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 30));

        TextView title = (TextView) activity.getActionBar().getCustomView().findViewById(R.id.selectableTitle);
        // Province row 2 and then city row 1 lead to 深圳市, which has three hospitals.
        pickArea(activity, title, 2, 1);
        assertEquals("深圳市", title.getText().toString());
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
        pickArea(activity, title, 0, -1);
        assertEquals("北京市", title.getText().toString());
        // This list also has three rows, so the wait also checks the first item's province;
        // otherwise the previous city's three-row list would pass.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3
                && "北京市".equals(((Hospital) list.getAdapter().getItem(0)).province)));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<HospitalDetailActivity> controller;
        try {
            // The server is stopped while the detail page is built so its load fails with a toast.
            // The finally block restarts the server even if an assertion fails, so later code and
            // tests still reach it.
            RemoteHomeTest.stopServer();
            controller = Robolectric.buildActivity(HospitalDetailActivity.class, intent).setup();
            assertTrue(waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            StubServer.ensureStarted();
        }
        HospitalDetailActivity detail = controller.get();
        TextView address = (TextView) detail.findViewById(R.id.address);
        TextView tel = (TextView) detail.findViewById(R.id.tel);
        ImageView logo = (ImageView) detail.findViewById(R.id.logo);
        WebView content = (WebView) detail.findViewById(R.id.content);
        // Taps after the detail failed show nothing; the tab chosen shows once it has loaded.
        shadowOf(detail).clearNextStartedActivities();
        // Neither tap starts an activity, because the detail data hasn't loaded.
        address.performClick();
        detail.findViewById(R.id.appointmentTab).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Pausing and resuming makes the page load again, now that the server answers.
        controller.pause().resume();
        assertTrue(waitFor(() -> "北京市示范街1号".equals(address.getText().toString())));
        assertEquals("010-80000001", tel.getText().toString());
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("电话预约：010-80000001"));
        // Each tab switch reloads the web view with that tab's HTML: first the description, then
        // the appointment text again.
        detail.findViewById(R.id.descriptionTab).performClick();
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("北京市东城区康宁医院（"));
        detail.findViewById(R.id.appointmentTab).performClick();
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("电话预约：010-80000001"));
        // The logo is the server's 96 x 96 picture, not the 32 x 32 loading icon.
        assertTrue(waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 96));

        // Once loaded, the address opens a geo URI with the hospital's coordinates and name as the
        // query.
        address.performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:39.91,116.4?q=北京市东城区康宁医院", map.getDataString());
        // The phone number opens the dialer with ACTION_DIAL and doesn't place a call.
        tel.performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-80000001", dial.getDataString());
    }
}
