/*
 * Stores upload task rows in one SQLite table behind a content provider. Each call first maps its
 * URI through MATCHER. For a single-row URI, where and args turn it into an id condition placed in
 * front of the caller's own selection, and any unknown URI is rejected. Every write notifies
 * CONTENT_URI and every query cursor watches it, so any open cursor hears of any change.
 */
package com.yixia.upload.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The upload tasks, one row per video file, in a SQLite table. CONTENT_URI addresses all rows,
 * CONTENT_URI/_id one row.
 */
public class UploaderProvider extends ContentProvider {

    /**
     * Resolvers reach this provider only through this authority, which has to match the one the
     * provider is declared under.
     */
    public static final String AUTHORITY = "tv.garvoza.live.uploader";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/uploads");

    private static final String TABLE = "uploads";
    private static final int ALL = 1;
    private static final int ONE = 2;
    /**
     * ALL matches the table path, and ONE the table path plus a numeric id; anything else gives
     * NO_MATCH.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "uploads", ALL);
        MATCHER.addURI(AUTHORITY, "uploads/#", ONE);
    }

    private SQLiteOpenHelper helper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1 of uploader.db; raising this number makes existing installs run onUpgrade.
            super(context, "uploader.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created. UploadTask finds its row by _data
            // (the file path) and writes upload_scid, upload_part_size, upload_really,
            // upload_number, upload_id and video_upload_status.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, _data TEXT,"
                    + " upload_id TEXT, thumb TEXT, duration INTEGER, created_time INTEGER, upload_scid TEXT,"
                    + " upload_number INTEGER DEFAULT 0, col_upload_target_status INTEGER DEFAULT 0,"
                    + " col_upload_status INTEGER DEFAULT 0, status INTEGER DEFAULT 1, upload_really INTEGER DEFAULT 0,"
                    + " col_upload_suid TEXT, upload_part_size INTEGER DEFAULT 0, upload_base_storage TEXT,"
                    + " video_upload_status INTEGER DEFAULT 0, image_upload_status INTEGER DEFAULT 0,"
                    + " upload_send_weibo_content TEXT, upload_faild_show_dialog INTEGER DEFAULT 0,"
                    + " upload_complate_show_dialog INTEGER DEFAULT 0, upload_theme TEXT, upload_location TEXT,"
                    + " upload_location_text TEXT, access_token TEXT, upload_first INTEGER DEFAULT 0,"
                    + " percent INTEGER DEFAULT 0, upload_rate INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DbHelper(getContext());
        return true;
    }

    /** Adds "_id = ?" to the selection when the URI names one row (args puts the id first). */
    private String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case ALL:
                return selection;
            case ONE:
                String byId = "_id = ?";
                // Example: uploads/7 with selection status = ? gives _id = ? AND (status = ?); the
                // brackets keep an OR in the caller's selection from escaping the id condition.
                return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The selection's arguments, after the row's id when the URI names one row. */
    private String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != ONE) {
            return selectionArgs;
        }
        // Example: uploads/7 with args ["1"] gives ["7", "1"], matching the order of placeholders
        // that where builds.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), args(uri, selectionArgs),
                null, null, sortOrder);
        // Watches CONTENT_URI rather than the given URI, so even a single-row cursor is told of
        // changes to any row.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Any URI that is not a single row, unknown ones included, reports the directory type.
        return MATCHER.match(uri) == ONE ? "vnd.android.cursor.item/upload" : "vnd.android.cursor.dir/upload";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        where(uri, null);
        // The where call above only rejects unknown URIs. _id comes from AUTOINCREMENT, and
        // insertOrThrow throws SQLException instead of returning -1 on failure.
        long id = helper.getWritableDatabase().insertOrThrow(TABLE, null, values);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Empty values return 0 without opening the database or notifying observers;
        // SQLiteDatabase.update would otherwise throw on an empty set.
        if (values == null || values.size() == 0) {
            return 0;
        }
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }
}
