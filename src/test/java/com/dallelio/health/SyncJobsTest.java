/*
 * Runs record sync end to end against the local server. A new number is registered and logged in,
 * two records are saved, and resuming MainActivity pushes them until both rows are marked synced.
 * One record is then deleted while the activity is paused, and the next resume must leave only the
 * other row. Last, the database, stored account and cookies are wiped, the user logs in again, and
 * exactly the kept record must come back as synced and show in the records tab. rows, also used by
 * RemoteRulesTest, reads each unique_id with its synced flag straight from RECORD.
 */
package com.dallelio.health;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.dallelio.health.db.DatabaseHelper;
import com.dallelio.health.fragment.CheckRecordListFragment;
import com.dallelio.health.model.CheckRecord;
import com.dallelio.health.service.CheckRecordService;
import com.dallelio.stubs.StubServer;
import com.loopj.android.http.PersistentCookieStore;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.dallelio.health.AppTestSupport.idleFor;
import static com.dallelio.health.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Records pushed to the stand-in server on return to the main screen, deletions on both sides,
 * and the server's records pulled in by a login on a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    /** unique_id -> synced of the stored rows. */
    static Map<String, Integer> rows(Context context) {
        // A LinkedHashMap keeps the query's date order, so the second key is the later record.
        Map<String, Integer> rows = new LinkedHashMap<>();
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("select unique_id, synced from RECORD order by date", null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            db.close();
        }
        return rows;
    }

    private static void saveRecord(Context context, long date, String creatinine) {
        CheckRecord record = new CheckRecord(0, 1, new Date(date));
        // The value is stored under item 1, the item the last assertion reads back with
        // getItemValue(1).
        record.addRecord(1, creatinine);
        DallelioApplication.getService(CheckRecordService.class).save(context, record);
    }

    @Test
    public void pushDeleteAndPullOnFreshInstall() throws Exception {
        String number = AccountJobsTest.newNumber();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Context context = main.get().getApplicationContext();
        assertEquals("success", AccountJobsTest.register(context, number));
        assertTrue(AccountJobsTest.login(main, number, "secret1").isFinishing());
        saveRecord(context, 1717200000000L, "100");
        saveRecord(context, 1717300000000L, "150");
        main.resume();
        // Resuming triggers the push; both rows must exist and neither may still have synced 0.
        assertTrue(waitFor(() -> rows(context).size() == 2 && !rows(context).containsValue(0)));

        // The second key in date order belongs to the later record, the one holding "150".
        String deleted = rows(context).keySet().toArray(new String[0])[1];
        // The delete happens between pause and resume, so the following resume is what the test
        // waits on for the deletion.
        main.pause();
        DallelioApplication.getService(CheckRecordService.class).deleteByUniqueId(context, deleted);
        main.resume();
        assertTrue(waitFor(() -> rows(context).size() == 1));
        String kept = rows(context).keySet().iterator().next();

        // A fresh install: no database, no account, no session; then a login.
        context.deleteDatabase(DatabaseHelper.DATABASE_NAME);
        new AccountPreferences(context).clearAccount();
        new PersistentCookieStore(context).clear();
        ActivityController<MainActivity> fresh = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AccountJobsTest.login(fresh, number, "secret1").isFinishing());
        fresh.resume();
        assertTrue(waitFor(() -> rows(context).size() == 1));
        // The extra idle lets any further rows arrive before the exact check. Only the kept id may
        // be present, with synced 1, so the deleted record must not come back.
        idleFor(300);
        assertEquals(Collections.singletonMap(kept, 1), rows(context));

        // The records tab must list the pulled record once the list loads.
        fresh.get().findViewById(R.id.myRecords).performClick();
        idleFor(50);
        CheckRecordListFragment records = (CheckRecordListFragment) fresh.get().getSupportFragmentManager()
                .findFragmentById(R.id.container);
        ListView list = records.getListView();
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // "100" confirms the record pulled back is the earlier of the two saved.
        assertEquals("100", ((CheckRecord) list.getAdapter().getItem(0)).getItemValue(1));
    }
}
