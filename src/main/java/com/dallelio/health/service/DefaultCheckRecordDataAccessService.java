/*
 * Reads check records from the RECORD table of the local SQLite database and turns each row into a
 * CheckRecord. Both query methods build a cursor and hand it to toCheckRecordList, which closes
 * it. load passes the list of all live non-diary records to a list fragment callback.
 */
package com.dallelio.health.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallelio.android.core.fragment.AbsListFragment;
import com.dallelio.commons.CollectionUtils;
import com.dallelio.commons.DefaultParams;
import com.dallelio.commons.Params;
import com.dallelio.health.CheckRecordDataAccessService;
import com.dallelio.health.db.DatabaseHelper;
import com.dallelio.health.fragment.CheckRecordListFragment;
import com.dallelio.health.model.CheckRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DefaultCheckRecordDataAccessService implements CheckRecordDataAccessService, CheckRecordListFragment.CheckRecordLoadService {
	@Override
	public CheckRecord findByUniqueId(Context context, String uniqueId) {
		DatabaseHelper db_helper = new DatabaseHelper(context);
		SQLiteDatabase database = db_helper.getWritableDatabase();
		// Deleted rows are not filtered here. Ordering by date descending makes the newest match
		// the one returned, and with no match the result is null.
		Cursor cursor = database.query("RECORD",
				new String[] { "_id", "type", "date", "content", "unique_id" },
				"unique_id = ?", new String[] { uniqueId }, null, null,
				"date DESC ");
		List<CheckRecord> checkRecords = toCheckRecordList(cursor);
		return !CollectionUtils.isEmpty(checkRecords) ? checkRecords.get(0) : null;
	}

	@Override
	public List<CheckRecord> getCheckCategoryRecord(Context context) {
		DatabaseHelper db_helper = new DatabaseHelper(context);
		SQLiteDatabase database = db_helper.getWritableDatabase();
		// Skips soft-deleted rows and rows of type 999, which DefaultDiaryService writes as diary
		// entries, and lists the newest first.
		Cursor cursor = database.query("RECORD",
				new String[]{"_id", "type", "date", "content", "unique_id"},
				"deleted = 0 and type <> ?", new String[] { "999" }, null, null,
				"date DESC ");
		return toCheckRecordList(cursor);
	}

	private List<CheckRecord> toCheckRecordList(Cursor cursor) {
		List<CheckRecord> checkRecords = new ArrayList<CheckRecord>();
		// An empty cursor yields an empty list, and the cursor is closed either way.
		if (cursor.moveToFirst()) {
			do {
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				int categoryId = cursor.getInt(cursor.getColumnIndex("type"));
				// The date column is taken as seconds and scaled to milliseconds, so a stored 1000
				// becomes 1,000,000 ms after the epoch.
				Date createTime = new Date(cursor.getLong(cursor
						.getColumnIndex("date")) * 1000);
				String uniqueId = cursor.getString(cursor
						.getColumnIndex("unique_id"));
				CheckRecord checkRecord = new CheckRecord(id, categoryId,
						createTime);
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				Gson gson = new Gson();
				// The content column holds a JSON object keyed by check item id with string
				// values, which is parsed into an Integer-keyed map.
				Map<Integer, String> checkItemMap = gson.fromJson(content,	new TypeToken<Map<Integer, String>>() {}.getType());
				checkRecord.setItemValueMap(checkItemMap);
				checkRecord.setUniqueId(uniqueId);
				checkRecords.add(checkRecord);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return checkRecords;
	}

	@Override
	public void load(Context context, Params inputParams, AbsListFragment.LoadCallback<CheckRecord> callback) {
		List<CheckRecord> recordList = getCheckCategoryRecord(context);
		// Results are delivered synchronously with empty output params.
		callback.onSuccess(recordList, DefaultParams.create());
	}
}
