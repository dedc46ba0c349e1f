/*
 * Downloads check records from the server and stores them in the local RECORD table, marked as
 * synced. sync starts a new HandlerThread and posts the request onto its looper, so the callback
 * and the database writes run there. Both callback paths quit that looper, which ends the thread.
 * A row that breaks a table constraint on insert is dropped, and the existing row is kept.
 */
package com.dallelio.health.remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dallelio.android.core.restful.HttpUtils;
import com.dallelio.commons.CollectionUtils;
import com.dallelio.health.db.DatabaseHelper;

import java.util.List;

import org.apache.http.Header;

public class SyncFromRemoteTask {

    private Context context;

    public SyncFromRemoteTask(Context context) {
        this.context = context;
    }

    /**
     * Each call makes its own thread, which lives only until a callback quits its looper.
     */
    public void sync() {
        HandlerThread thread = new HandlerThread("sync");
        thread.start();
        new Handler(thread.getLooper()).post(new Runnable() {

            @Override
            public void run() {
                syncInternal();
            }
        });
    }

    private void syncInternal() {
        HttpUtils.get(context, "http://api.app.example/check_records/get_records", null, Result.class, new HttpUtils.HttpCallBack<Result>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Result response) {
                // A null response or an empty list writes nothing, but the looper is still quit
                // below.
                if (response != null && CollectionUtils.isNotEmpty(response.records)) {
                    saveRecords(response.records);
                }
                // The answer came on the sync thread's looper; nothing more is to come.
                Looper.myLooper().quit();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Result errorResponse) {
                // A failed request stores nothing; the quit is still needed, or the thread would
                // stay alive on an idle looper.
                Looper.myLooper().quit();
            }
        });
    }

    private void saveRecords(List<Record> records) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        for (Record record : records) {
            ContentValues values = new ContentValues();
            values.put("date", record.date);
            values.put("content", record.content);
            values.put("type", record.type);
            values.put("unique_id", record.unique_id);
            values.put("hash", record.hash);
            // Rows that came from the server need no upload, so they are stored as already synced.
            values.put("synced", 1);
            // CONFLICT_IGNORE skips this row when the insert would break a table constraint,
            // leaving the existing row unchanged.
            db.insertWithOnConflict("RECORD", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        db.close();
    }

    /**
     * Response body as HttpUtils maps it; only records is read, not result.
     */
    public static class Result {
        public List<Record> records;
        public boolean result;
    }

    /**
     * One server record; its field names match the JSON keys and the RECORD columns they are
     * copied into, with type holding the category.
     */
    public static class Record {
        public String content;
        public int type;
        public long date;
        public String unique_id;
        public int hash;
    }
}
