/*
 * Builds a version 4 database by hand, with a RECORD table of four rows, and opens it through
 * DatabaseHelper so the upgrade to version 5 runs. The test checks the new unique_id, synced and
 * deleted columns, the new empty remind table, and how the access service reads the upgraded rows.
 * The rows cover a normal hash, a hash used twice and a missing hash.
 */
package com.dallelio.health.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallelio.health.CheckRecordDataAccessService;
import com.dallelio.health.DallelioApplication;
import com.dallelio.health.model.CheckRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The upgrade of a version 4 database: RECORD rebuilt with unique_id from hash (another one where
 * the hash repeats or is missing), remind created.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void upgradeFromVersion4() {
        Context context = RuntimeEnvironment.getApplication();
        // openOrCreateDatabase with a File does not create missing parent directories, so they are
        // made first.
        context.getDatabasePath(DatabaseHelper.DATABASE_NAME).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DatabaseHelper.DATABASE_NAME), null);
        old.execSQL("create table RECORD (_id integer primary key autoincrement, date integer not null, "
                + "type integer not null, content text not null, hash integer)");
        insert(old, 1000, 1, "{\"1\":\"100\"}", 11);
        insert(old, 2000, 3, "{\"1\":\"120\"}", 22);
        // a repeated hash and a missing one are kept too
        insert(old, 3000, 3, "{\"1\":\"130\"}", 22);
        insert(old, 4000, 3, "{\"1\":\"140\"}", null);
        // With the stored version at 4, opening through DatabaseHelper runs its upgrade from 4.
        old.setVersion(4);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        assertEquals(5, db.getVersion());
        Cursor cursor = db.rawQuery("select unique_id, synced, deleted from RECORD order by _id", null);
        assertEquals(4, cursor.getCount());
        cursor.moveToFirst();
        // The first row's hash 11 becomes the text unique_id "11", marked unsynced and not
        // deleted.
        assertEquals("11", cursor.getString(0));
        assertEquals(0, cursor.getInt(1));
        assertEquals(0, cursor.getInt(2));
        cursor.moveToLast();
        // The last row had no hash, so it gets a generated id of 32 characters.
        assertEquals(32, cursor.getString(0).length());
        cursor.close();
        assertEquals(0, db.rawQuery("select * from remind", null).getCount());

        List<CheckRecord> records = DallelioApplication.getService(CheckRecordDataAccessService.class)
                .getCheckCategoryRecord(context);
        assertEquals(4, records.size());
        // The records come back newest first: 4000, 3000, 2000 and then 1000.
        assertEquals("140", records.get(0).getItemValue(1));
        assertEquals("130", records.get(1).getItemValue(1));
        // The first row with hash 22, dated 2000, keeps "22"; the 3000 row that repeats it gets
        // another id.
        assertEquals("22", records.get(2).getUniqueId());
        assertEquals("120", records.get(2).getItemValue(1));
        // The stored 2000 is read as 2,000,000 ms, so the old dates are multiplied by 1000
        // somewhere between the upgrade and the read.
        assertEquals(2000000L, records.get(2).getCheckDate().getTime());
    }

    private static void insert(SQLiteDatabase db, long date, int type, String content, Integer hash) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("type", type);
        values.put("content", content);
        values.put("hash", hash);
        db.insert("RECORD", null, values);
    }
}
