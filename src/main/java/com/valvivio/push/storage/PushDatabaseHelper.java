/*
 * Owns the yzb_push.db schema, version 1: one table with a push id as primary key and its
 * insertion time in milliseconds.
 */
package com.valvivio.push.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushDatabaseHelper extends SQLiteOpenHelper {
    public PushDatabaseHelper(Context context) {
        super(context, "yzb_push.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change drops and recreates the table and discards all stored ids, so pushes
        // seen before the upgrade are accepted again.
        if (oldVersion != newVersion) {
            try {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + PushRecordStore.tableName + ";");
                createTable(sqLiteDatabase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createTable(SQLiteDatabase sqLiteDatabase) {
        // Names come from PushRecordStore so the schema matches its queries.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + PushRecordStore.tableName + " (" +
                        PushRecordStore.idColumn + " TEXT PRIMARY Key, " +
                        PushRecordStore.timeColumn + " INTEGER );"
        );
    }
}
