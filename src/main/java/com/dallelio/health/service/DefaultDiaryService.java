/*
 * Stores diary entries as rows of type 999 in the shared RECORD table, alongside check records.
 * save inserts, update rewrites the content, and delete only flags the row. Each write opens its
 * own database and closes it in finally, and load reads live diary rows newest first.
 */
package com.dallelio.health.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallelio.android.core.fragment.AbsListFragment;
import com.dallelio.commons.DefaultParams;
import com.dallelio.commons.Params;
import com.dallelio.health.DiaryService;
import com.dallelio.health.db.DatabaseHelper;
import com.dallelio.health.model.Diary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class DefaultDiaryService implements DiaryService {
    @Override
    public void save(Context context, String content) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();

        try {
            ContentValues initialValues = new ContentValues();
            // The timestamp is stored in milliseconds, and getDiaryList reads it back as
            // milliseconds.
            initialValues.put("date", new Date().getTime());
            initialValues.put("type", 999);
            initialValues.put("content", content);
            // A random UUID gives each entry a unique_id, and synced starts at 0.
            initialValues.put("unique_id", UUID.randomUUID().toString());
            initialValues.put("synced", 0);
            initialValues.put("deleted", 0);
            database.insert("RECORD", null, initialValues);
        } finally {
            database.close();
        }
    }

    @Override
    public void delete(Context context, long id) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("synced", 0);
            // This is a soft delete: the row stays in the table with deleted set to 1 and synced
            // reset to 0. Queries filtering on deleted = 0 stop returning it.
            cv.put("deleted", 1);

            database.update("RECORD", cv, "_id = ?", new String[]{Long.toString(id)});
        } finally {
            database.close();
        }
    }

    @Override
    public void update(Context context, long id, String content) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put("content", content);
            // Any content change resets synced to 0, while date and type are left as they were.
            cv.put("synced", 0);

            database.update("RECORD", cv, "_id = ?", new String[]{Long.toString(id)});
        } finally {
            database.close();
        }
    }

    @Override
    public void load(Context context, Params params, AbsListFragment.LoadCallback<Diary> callback) {
        List<Diary> diaryList = getDiaryList(context);
        callback.onSuccess(diaryList, DefaultParams.create());
    }

    private List<Diary> getDiaryList(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();

        Cursor cursor = database.query("RECORD",
                new String[]{"_id", "content", "date"},
                " type =  999 and deleted = 0 ",
                null, null, null, "date desc ");
        List<Diary> diaryList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                // Unlike the check record readers, this date is not multiplied by 1000, which
                // matches how save writes it.
                Date createTime = new Date(cursor.getLong(cursor.getColumnIndex("date")));
                String content = cursor.getString(cursor.getColumnIndex("content"));

                Diary diary = new Diary();
                diary.setId(id);
                diary.setContent(content);
                diary.setCreateTime(createTime);
                diaryList.add(diary);
            } while (cursor.moveToNext());
        }
        // The cursor is closed, but the database opened here is left open.
        cursor.close();

        return diaryList;
    }
}
