/*
 * Uploads local check records to the server and applies each confirmed answer back to the local
 * RECORD table. sync runs everything on a new HandlerThread. getRecords reads all rows or only
 * unsynced ones, then one request goes out per row: a delete request for rows flagged deleted, an
 * add request carrying the whole row otherwise. The pending counter tracks unanswered requests,
 * and the looper quits when it reaches zero, or at once when there is nothing to send. A confirmed
 * delete removes the local row, and a confirmed add marks it synced.
 */
package com.dallelio.health.remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.dallelio.android.core.restful.HttpUtils;
import com.dallelio.health.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SyncToRemoteTask {

    private Context context;
    /**
     * Created once per task and shared by getRecords and onSuccess; each of them opens and closes
     * its own database handle.
     */
    private final DatabaseHelper databaseHelper;
    /**
     * Requests still waiting for their answer; the sync thread's looper quits when none is left.
     */
    private int pending;

    public SyncToRemoteTask(Context context) {
        this.context = context;
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * all true resends every row, deleted ones included; false sends only rows with synced = 0.
     */
    public void sync(boolean all) {
        HandlerThread thread = new HandlerThread("sync");
        thread.start();
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                syncInternal(all);
            }
        });
    }

    private void syncInternal(boolean all) {
        try {
            syncWithException(all);
        } catch (Exception e) {
            Log.w(this.getClass().getSimpleName(), "sync data failed", e);
            // The exception message becomes the label of the statistics event.
            StatService.onEvent(context, "Records Sync", e.getMessage());
        }
    }

    private void syncWithException(boolean all) {
        final List<Map<String, Object>> records = getRecords(all);
        // Set before any request goes out, so answered counts down from the full number: with
        // three rows, the third answer takes it from 1 to 0 and quits the looper.
        pending = records.size();
        if (pending == 0) {
            Looper.myLooper().quit();
        }
        for (final Map<String, Object> record : records) {
            // Read once per row so the request branch and the later local change agree; getRecords
            // stores this value as an Integer.
            final Integer deleted = (Integer) record.get("deleted");

            HttpUtils.HttpCallBack<Result> callback = new HttpUtils.HttpCallBack<Result>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Result response) {
                    // A reply with result false leaves the local row unchanged, so a later sync
                    // that selects it sends it again.
                    if (response != null && response.result) {
                        SyncToRemoteTask.this.onSuccess(record, deleted);
                    }
                    // Counted whatever the outcome, so the looper still quits when some requests
                    // fail.
                    answered();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Result errorResponse) {
                    answered();
                }
            };

            // 如果记录已删除，直接从服务器上删除
            if (deleted == 1) {
                Map<String, Object> params = new HashMap<>();
                params.put("unique_id", record.get("unique_id"));

                HttpUtils.get(context, "http://api.app.example/check_records/delete_records", params, Result.class, callback);
            } else {
                // The whole row map is the parameter set, so type, date, hash, unique_id, content
                // and the deleted flag are all sent.
                HttpUtils.get(context, "http://api.app.example/check_records/add_record", record, Result.class, callback);
            }
        }
    }

    private void answered() {
        // Each answer, success or failure, calls this once, and the last one quits the looper.
        if (--pending == 0) {
            Looper.myLooper().quit();
        }
    }

    /**
     * Opens a writable handle for each confirmed answer and closes it in finally.
     */
    private void onSuccess(Map<String, Object> record, Integer deleted) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            String unique_id = (String) record.get("unique_id");
            // 如果记录已删除，删除本地记录，否则标记为已同步
            if (deleted == 1) {
                // Deleted rows are removed only after the server confirms, so a failed delete
                // keeps the row and its deleted flag for a later sync.
                db.delete("RECORD", "unique_id = ?", new String[]{unique_id});
            } else {
                ContentValues values = new ContentValues();
                values.put("synced", 1);
                // Matches by unique_id, so every local row with that id is marked synced.
                db.update("RECORD", values, "unique_id = ?", new String[]{unique_id});
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 获得需要同步的记录
     *
     * @param all 是否同步全部
     * @return List
     */
    private List<Map<String, Object>> getRecords(boolean all) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Map<String, Object>> result;
        try {
            db = databaseHelper.getReadableDatabase();
            if (all) {
                cursor = db.query("RECORD", null, null, null, null, null, null, null);
            } else {
                cursor = db.query("RECORD", null, "synced = 0", null, null, null, null, null);
            }

            result = new ArrayList<>();
            // An empty table, or no unsynced rows, leaves result empty, which syncWithException
            // treats as nothing to send.
            if (cursor.moveToFirst()) {
                do {
                    int categoryId = cursor.getInt(cursor.getColumnIndex("type"));
                    long createTime = cursor.getLong(cursor.getColumnIndex("date"));
                    String uniqueId = cursor.getString(cursor.getColumnIndex("unique_id"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
                    int hash = cursor.getInt(cursor.getColumnIndex("hash"));
                    Map<String, Object> record = new HashMap<>();
                    // Map keys are the server parameter names; the type column holds the category
                    // id.
                    record.put("type", categoryId);
                    record.put("date", createTime);
                    record.put("hash", hash);
                    record.put("unique_id", uniqueId);
                    record.put("content", content);
                    record.put("deleted", deleted);

                    result.add(record);
                } while (cursor.moveToNext());
            }
        } finally {
            // Cursor and database are closed in finally even when the query throws; the exception
            // then reaches syncInternal.
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * Only the result flag is read; true means the server applied the request.
     */
    public static class Result {
        public boolean result;
    }
}
