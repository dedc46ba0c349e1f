/*
 * Saves, soft-deletes and lists reminders in the remind table of the local database. save chooses
 * between insert and update from the reminder's id, writes its times as formatted strings and
 * writes its remind times as JSON. getRemindList turns each live row into a Remind through
 * RemindUtils.convert, and load passes that list to a list fragment callback.
 */
package com.dallelio.health.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.dallelio.android.core.fragment.AbsListFragment;
import com.dallelio.commons.DefaultParams;
import com.dallelio.commons.Params;
import com.dallelio.health.db.DatabaseHelper;
import com.dallelio.health.fragment.RemindEditFragment;
import com.dallelio.health.fragment.RemindListFragment;
import com.dallelio.health.model.Remind;
import com.dallelio.health.model.RemindUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class DefaultRemindListService
        implements RemindListFragment.RemindListService, RemindEditFragment.RemindEditService {
    @Override
    public void save(Context context, Remind remind) {
        // Times are stored as text in yyyy-MM-dd HH:mm:ss form, using the device's default time
        // zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();

        Date now = new Date();
        // The update time is also set on the passed object, so the caller sees the new value after
        // saving.
        remind.setUpdateTime(now);
        long id = remind.getId();
        ContentValues cv = new ContentValues();
        cv.put("name", remind.getName());
        cv.put("is_remind", remind.isRemind() ? 1 : 0);
        cv.put("update_time", dateFormat.format(remind.getUpdateTime()));
        cv.put("remind_time_list", new Gson().toJson(remind.getRemindTimeList()));
        cv.put("synced", 0);
        // An id of zero or less marks a new reminder: it gets a UUID and a create time, and the
        // passed object is updated with both. Otherwise the row with that id is rewritten, and its
        // create time and unique_id are kept.
        if (id <= 0) {
            remind.setCreateTime(now);
            remind.setUniqueId(UUID.randomUUID().toString());
            cv.put("unique_id", remind.getUniqueId());
            cv.put("create_time", dateFormat.format(remind.getCreateTime()));
            database.insert("remind", null, cv);
        } else {
            database.update("remind", cv, "id=?", new String[]{Long.toString(id)});
        }
        database.close();
    }

    @Override
    public void delete(Context context, long id) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // Only the deleted flag changes, so the row stays in the table and getRemindList stops
        // returning it.
        cv.put("deleted", 1);
        database.update("remind", cv, "id=?", new String[]{Long.toString(id)});

        database.close();
    }

    @Override
    public void load(Context context, Params inputParams, AbsListFragment.LoadCallback callback) {
        List<Remind> remindList = getRemindList(context);
        callback.onSuccess(remindList, DefaultParams.create());
    }

    @Override
    public List<Remind> getRemindList(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase database = databaseHelper.getReadableDatabase();

        // All columns are fetched for RemindUtils.convert. Ordering by is_remind descending lists
        // reminders with reminding switched on before those with it off.
        Cursor cursor = database.query("remind", null, "deleted = 0", null, null, null, "is_remind desc");
        List<Remind> remindList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                remindList.add(RemindUtils.convert(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();

        return remindList;
    }
}
