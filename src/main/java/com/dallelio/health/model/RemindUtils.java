/*
 * Builds a Remind from the row a database cursor is currently on, reading every column by name.
 * Dates are read as text in the yyyy-MM-dd HH:mm:ss form, and the remind times are read from a
 * JSON list. The cursor must already sit on a row, and the method does not move it.
 */
package com.dallelio.health.model;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallelio.commons.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class RemindUtils {

    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static Remind convert(Cursor cursor) {
        Remind remind = new Remind();
        remind.setId(cursor.getLong(cursor.getColumnIndex("id")));
        remind.setName(cursor.getString(cursor.getColumnIndex("name")));
        remind.setUniqueId(cursor.getString(cursor.getColumnIndex("unique_id")));
        // Only the value 1 counts as set; 0 or any other number gives false.
        remind.setIsRemind(cursor.getInt(cursor.getColumnIndex("is_remind")) == 1);

        // Both dates share one try, so if create_time fails to parse, update_time is left unset
        // too and the failure is only logged.
        try {
            remind.setCreateTime(dateFormat.parse(cursor.getString(cursor.getColumnIndex("create_time"))));
            remind.setUpdateTime(dateFormat.parse(cursor.getString(cursor.getColumnIndex("update_time"))));
        } catch (ParseException e) {
            Log.w(RemindUtils.class.getSimpleName(), e.getMessage(), e);
        }

        String remind_time_list_json = cursor.getString(cursor.getColumnIndex("remind_time_list"));
        // A null or blank JSON column leaves the remind-time list as Remind's default.
        if (StringUtils.isNotBlank(remind_time_list_json)) {
            List<Remind.RemindTime> remindTimeList = new Gson().fromJson(remind_time_list_json, new TypeToken<List<Remind.RemindTime>>() {
            }.getType());
            remind.setRemindTimeList(remindTimeList);
        }

        return remind;
    }

}
