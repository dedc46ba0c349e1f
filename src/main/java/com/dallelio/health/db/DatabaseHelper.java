/*
 * Opens the app's SQLite database, creating the record and remind tables on a fresh install and
 * migrating any database older than version 5 in place. Android calls onCreate or onUpgrade based
 * on the version given to the SQLiteOpenHelper constructor, so DATABASE_VERSION and the upgrade
 * branches must change together. The migration copies records into a temporary table, recreates
 * the record table with the newer schema and copies them back, keeping each _id.
 */
package com.dallelio.health.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "HEALTH";
    /**
     * Raising this number makes Android call onUpgrade on the next open, with the stored version
     * as oldVersion.
     */
    public static final int DATABASE_VERSION = 5;

    public static final String COLUMN_RECORD_CREATE_TIME = "date";
    public static final String COLUMN_RECORD_CATEGORY_ID = "type";
    public static final String COLUMN_RECORD_CONTENT = "content";
    public static final String COLUMN_RECORD_ID = "_id";
    public static final String COLUMN_RECORD_UNIQUE_ID = "unique_id";

    public static final String TABLE_RECORD = "RECORD";

    private static final String CREATE_TABLE_RECORD = "create table " + TABLE_RECORD + " (" +
            COLUMN_RECORD_ID + " integer primary key autoincrement, " +
            COLUMN_RECORD_CREATE_TIME + " integer not null, " +
            COLUMN_RECORD_CATEGORY_ID + " integer not null, " +
            COLUMN_RECORD_CONTENT + " text not null, " +
            "hash integer, " +
            COLUMN_RECORD_UNIQUE_ID + " text unique not null," +
            "synced integer not null default 0," +
            "deleted integer not null default 0);";

    /**
     * Holds only the columns the older record table had, so the copy in onUpgrade can select them
     * by name.
     */
    private static final String CREATE_TABLE_RECORD_TEMP = "create table TEMP_" + TABLE_RECORD + " (" +
            COLUMN_RECORD_ID + " integer primary key autoincrement, " +
            COLUMN_RECORD_CREATE_TIME + " integer not null, " +
            COLUMN_RECORD_CATEGORY_ID + " integer not null, " +
            COLUMN_RECORD_CONTENT + " text not null, " +
            "hash integer);";

    public static final String CREATE_REMIND_TABLE_SQL = "create table remind (id integer primary key autoincrement,\n" +
            "name text not null,\n" +
            "unique_id text unique not null,\n" +
            "remind_time_list text not null,\n" +
            "is_remind integer not null,\n" +
            "create_time text not null,\n" +
            "synced integer not null default 0," +
            "deleted integer not null default 0," +
            "update_time text not null)";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_RECORD);
        db.execSQL(CREATE_REMIND_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every database below version 5 takes this whole path, so it must also create the remind
        // table, which onCreate makes only for new installs.
        if (oldVersion < 5) {
            db.execSQL(CREATE_REMIND_TABLE_SQL);

            // rebuild the record table with the unique_id, synced and deleted columns
            db.execSQL(CREATE_TABLE_RECORD_TEMP);

            // _id is copied unchanged, so the second copy below can tell which rows are already
            // back by comparing _id.
            db.execSQL("insert into TEMP_" + TABLE_RECORD + " (_id,date,type,content,hash)" +
                    " select _id,date,type,content,hash from " + TABLE_RECORD);
            db.execSQL("drop table " + TABLE_RECORD);

            db.execSQL(CREATE_TABLE_RECORD);
            // unique_id is filled from hash. Because of "or ignore", a row is skipped when its
            // hash repeats an earlier one or when its hash is null (not null fails); those rows
            // are copied next with a random unique_id, so none is lost with the temp table.
            db.execSQL("insert or ignore into " + TABLE_RECORD +
                    " (_id,date,type,content,hash, unique_id, synced, deleted)" +
                    " select _id,date,type,content,hash, hash, 0, 0 from TEMP_" + TABLE_RECORD);
            // Copies the rows the previous insert skipped, found by _id; each gets 32 lowercase
            // hex characters from 16 random bytes as its unique_id.
            db.execSQL("insert into " + TABLE_RECORD +
                    " (_id,date,type,content,hash, unique_id, synced, deleted)" +
                    " select _id,date,type,content,hash, lower(hex(randomblob(16))), 0, 0 from TEMP_" + TABLE_RECORD +
                    " where _id not in (select _id from " + TABLE_RECORD + ")");

            // Dropped only after both copies, once every row is back in the record table.
            db.execSQL("drop table TEMP_" + TABLE_RECORD);
        }
    }
}
