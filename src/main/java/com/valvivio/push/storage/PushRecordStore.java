/*
 * Shared record of seen push ids, used to drop duplicate deliveries. Methods synchronize on the
 * single instance, and each opens and closes the database per call.
 */
package com.valvivio.push.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valvivio.push.model.PushMessage;

/**
 * 推送消息记录存储。
 */
public class PushRecordStore {
    private static PushRecordStore instance;

    public static String tableName = "push";
    public static String idColumn = "pushid";
    public static String timeColumn = "pushtime";

    private PushDatabaseHelper dbHelper;

    private PushRecordStore(Context context) {
        dbHelper = new PushDatabaseHelper(context);
    }

    /**
     * The first caller's context is kept for the process; BasePushHandler passes the application
     * context.
     */
    public static synchronized PushRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new PushRecordStore(context);
        }
        return instance;
    }

    /**
     * Returns true when the id was not yet stored or is empty. The insert runs either way: for a
     * stored id the primary key makes it throw, the exception is swallowed, and the earlier lookup
     * decides the result.
     */
    public synchronized boolean insertIfAbsent(PushMessage message) {
        boolean exist = true;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (TextUtils.isEmpty(message.getPushId())) {
                return true;
            }
            Cursor cursor = db.query(tableName, new String[]{idColumn}, idColumn + "=?", new String[]{message.getPushId()}, null, null, null);
            exist = !cursor.moveToNext();
            // Hard-coded names must match the static table and column names.
            db.execSQL("insert into push(pushid, pushtime) values(?,?)", new Object[]{message.getPushId(), System.currentTimeMillis()});
        } catch (Exception e) {
            // Ignored.
        } catch (Throwable e) {
            // Ignored.
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return exist;
    }

    public synchronized void deleteExpired() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // 24 * 3600 * 1000 = 86,400,000 ms, so records a day old or older are removed.
            Long expire = System.currentTimeMillis() - 24 * 3600 * 1000;
            db.delete(tableName, timeColumn + "<=?", new String[]{String.valueOf(expire)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
