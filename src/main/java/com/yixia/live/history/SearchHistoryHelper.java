/*
 * Opens history.db at version 1 and defines the search_history table with an autoincrement id, a
 * name and a creation time. Any change of version, up or down, drops the table and recreates it,
 * which discards all stored history. Failures during that rebuild are only printed.
 */
package com.yixia.live.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static String databaseName = "history.db";
    public static final String TABLE_NAME = "search_history";

    /**
     * The constructor is package-private, so only code in this package can build the helper.
     */
    SearchHistoryHelper(Context context) {
        super(context, databaseName, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME + ";");
                createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	if (oldVersion != newVersion) {
    		try {
    			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
    			createTable(db);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    private void createTable(SQLiteDatabase db) {
        // The column order searchid, searchname, creattime matches the indexes 0, 1 and 2 that
        // findByName reads.
        db.execSQL("CREATE Table " + TABLE_NAME + " (searchid integer primary key autoincrement, searchname varchar," +
                "creattime long)");
    }
}
