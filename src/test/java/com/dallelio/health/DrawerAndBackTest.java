/*
 * Drives MainActivity under Robolectric to check the drawer's extra rows, the back key,
 * ShopFragment.create and the locale chosen for check-item category labels. Each test builds a
 * fresh activity through mainActivity(), which makes sure StubServer runs first. The test then
 * acts on the activity and reads what the shadows recorded: started intents, toasts, fragment
 * lists and activity state. The helpers clickByText, start and idle are borrowed from
 * RemindJobsTest, while settle and pressBack replace drawing and a physical key press.
 */
package com.dallelio.health;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dallelio.health.activity.AboutUsActivity;
import com.dallelio.health.activity.CheckItemCategoryListActivity;
import com.dallelio.health.fragment.ShopFragment;
import com.dallelio.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.dallelio.health.RemindJobsTest.clickByText;
import static com.dallelio.health.RemindJobsTest.idle;
import static com.dallelio.health.RemindJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drawer extras (job 16), back key (17), ShopFragment.create (18) and check-item labels by locale (20).
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndBackTest {

    @Test
    public void feedbackRatingAndAboutUs() throws Exception {
        MainActivity main = mainActivity();
        clickByText(main.findViewById(R.id.drawer_layout), "意见反馈");
        // The feedback row starts its mail intent wrapped in a chooser, so the test reads the
        // chooser first and unwraps EXTRA_INTENT to reach the mail intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("发送反馈邮件", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
        assertEquals("意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The rating row also goes through a chooser; the wrapped intent is ACTION_VIEW on the
        // store page for the app's own package.
        clickByText(main.findViewById(R.id.drawer_layout), "给我们评分");
        chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.dallelio.health", market.getDataString());

        clickByText(main.findViewById(R.id.drawer_layout), "关于我们");
        // start() checks that the next started intent targets AboutUsActivity and builds that
        // activity from it, so its views can be read.
        AboutUsActivity about = start(main, AboutUsActivity.class);
        assertEquals("小K管家", ((TextView) about.findViewById(R.id.appName)).getText().toString());
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void backClosesDrawerThenTwoPressesWithinTwoSecondsExit() throws Exception {
        MainActivity main = mainActivity();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Selecting the home item starts opening the drawer, but the slide only moves forward
        // while settle drives it.
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(drawer, true);

        // The first back press while the drawer is open only closes it: no toast appears and the
        // activity keeps running.
        pressBack(main);
        settle(drawer, false);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Idling 2100 ms takes the clock just past the two-second window, so the earlier press no
        // longer counts and the next press warns again instead of exiting; ShadowToast.reset
        // clears the old toast so the assertion sees a fresh one.
        AppTestSupport.idleFor(2100);
        ShadowToast.reset();
        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This press comes within two seconds of the warning, so the activity finishes.
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void shopFragmentIsAddedOnce() throws Exception {
        MainActivity main = mainActivity();
        FragmentManager fragmentManager = main.getSupportFragmentManager();
        // The fragment transaction is applied asynchronously, so the looper is idled before
        // isAdded is checked.
        Fragment shop = ShopFragment.create(fragmentManager);
        idle();
        assertTrue(shop.isAdded());
        assertSame(shop, fragmentManager.findFragmentByTag("shop"));
        // A second create with the same manager returns the fragment already under tag "shop";
        // counting ShopFragment instances after idling shows that no second one was added.
        assertSame(shop, ShopFragment.create(fragmentManager));
        idle();
        int shops = 0;
        for (Fragment fragment : fragmentManager.getFragments()) {
            shops += fragment instanceof ShopFragment ? 1 : 0;
        }
        assertEquals(1, shops);
    }

    @Test
    @Config(qualifiers = "en")
    public void checkItemLabelsFollowTheLocaleLanguage() throws Exception {
        assertEquals("Blood / Renal function", firstCategoryLabel());
    }

    @Test
    @Config(qualifiers = "fr")
    public void checkItemLabelsFallBackToTheDefaultLocale() throws Exception {
        // The "fr" qualifier gets the default-resource text for the label, as the test's name
        // states.
        assertEquals("血常规/肾功能", firstCategoryLabel());
    }

    /**
     * Opens the add-check-record menu item, builds the category list from the started intent and
     * returns the toString of the first adapter item of the ListFragment in android.R.id.content.
     */
    private static String firstCategoryLabel() throws Exception {
        MainActivity main = mainActivity();
        shadowOf(main).clickMenuItem(R.id.addCheckRecord);
        CheckItemCategoryListActivity categories = start(main, CheckItemCategoryListActivity.class);
        ListFragment list = (ListFragment) categories.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return list.getListAdapter().getItem(0).toString();
    }

    private static MainActivity mainActivity() {
        StubServer.ensureStarted();
        // setup() runs create, start and resume, so the activity's views and drawer are live.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void pressBack(MainActivity main) {
        // Sends a down event and then an up event, as a real key press does, so the activity
        // reacts whichever of the two it handles.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** DrawerLayout moves only in computeScroll(), which runs when something draws. */
    private static void settle(DrawerLayout drawer, boolean open) throws Exception {
        // Runs at most 200 steps of 16 ms, about 3.2 s of looper time, and stops as soon as the
        // left drawer reaches the wanted state. If it never does, the assertion below fails.
        for (int i = 0; i < 200 && drawer.isDrawerOpen(Gravity.LEFT) != open; i++) {
            drawer.computeScroll();
            AppTestSupport.idleFor(16);
        }
        assertEquals(open, drawer.isDrawerOpen(Gravity.LEFT));
    }
}
