/*
 * Persists check records in the RECORD SQLite table, opening a fresh helper and connection on
 * every call and closing it in a finally block. save inserts a new row when the record has no
 * unique id, and otherwise updates the row with that id. deleteByUniqueId marks the row deleted
 * instead of removing it. Both writes set synced to 0.
 */
package com.dallelio.health.service.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallelio.commons.StringUtils;
import com.dallelio.health.db.DatabaseHelper;
import com.dallelio.health.model.CheckRecord;
import com.dallelio.health.service.CheckRecordService;

import java.util.UUID;

public class DefaultCheckRecordService implements CheckRecordService {

    @Override
    public void deleteByUniqueId(Context context, String uniqueId) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("deleted", 1);
            values.put("synced", 0);
            db.update("RECORD", values, "unique_id = ?", new String[] { uniqueId });
        } finally {
            db.close();
        }
    }

    @Override
    public long save(Context context, CheckRecord record) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // Stored as whole seconds, e.g. 1,700,000,000,123 ms becomes 1,700,000,000.
            values.put("date", record.getCheckDate().getTime() / 1000);
            values.put("type", record.getCategoryId());
            values.put("content", record.getContent());
            values.put("synced", 0);

            String uniqueId = record.getUniqueId();
            // A blank unique id selects the insert path, which returns the new row id (or -1 if
            // SQLite rejects the insert); the generated UUID is written only to the row, not back
            // onto the record object.
            if (StringUtils.isBlank(uniqueId)) {
                uniqueId = UUID.randomUUID().toString();
                values.put("unique_id", uniqueId);
                values.put("hash", record.getCheckDate().hashCode());
                return db.insert("RECORD", null, values);
            } else {
                // The update leaves unique_id and hash untouched and returns the record's own id
                // whether or not any row matched.
                db.update("RECORD", values, "unique_id = ?", new String[]{uniqueId});
                return record.getId();
            }

        } finally {
            db.close();
        }
    }
}
