/*
 * Serves the chat store's tables and views through one content provider, with each uri path mapped
 * to its index in TABLES. match turns a uri into that index and refuses unknown paths, and also
 * refuses writes to the views. query reads through the helper and registers the cursor for change
 * notices. insert, update and delete write through the helper and, when something changed, call
 * notifyChange, so loaders watching a view reload after a write to any table.
 */
package com.yixia.privatechat.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content provider of the local chat store, authority {@link IMPrivate#AUTHORITY}. Each path is a
 * table or view name; the views are read only. Every change notifies the table's and both views' uris.
 */
public class IMPrivateProvider extends ContentProvider {

    /**
     * The position in this array is the UriMatcher code, and every entry from FIRST_VIEW on counts
     * as read only, so a new table must go before the views or FIRST_VIEW must move with it.
     */
    private static final String[] TABLES = {
            IMPrivate.YxMember.TABLE, IMPrivate.YxMemberRelation.TABLE, IMPrivate.YxMessage.TABLE,
            IMPrivate.YxMessageView.TABLE, IMPrivate.YxMemberRealtionView.TABLE};
    /**
     * Codes 3 and 4, the two views, pass match for reads but throw for writes.
     */
    private static final int FIRST_VIEW = 3;

    /**
     * With NO_MATCH, a uri that fits no path yields -1, which match turns into an
     * IllegalArgumentException.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each path is the bare table name with its index as code; for example, the message table
        // gets code 2. A uri with an id appended, such as the one insert returns, matches none of
        // these.
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(IMPrivate.AUTHORITY, TABLES[i], i);
        }
    }

    private IMPrivateDbHelper helper;

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; every call then reaches the database
        // through this one helper.
        helper = new IMPrivateDbHelper(getContext());
        return true;
    }

    /**
     * Example: a message-view uri gives code 3, which query accepts; with write true, 3 >=
     * FIRST_VIEW and the call throws.
     */
    private int match(Uri uri, boolean write) {
        int code = MATCHER.match(uri);
        if (code < 0 || (write && code >= FIRST_VIEW)) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return code;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = TABLES[match(uri, false)];
        // There is no grouping; selection goes to SQLite as given, so callers bind their values
        // through selectionArgs.
        Cursor cursor = helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches the uri it was asked for; because notifyChange always signals both
        // view uris, a view cursor reloads after a write to any table.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + TABLES[match(uri, false)];
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri, true);
        // With CONFLICT_IGNORE, a row that breaks a constraint is skipped and -1 comes back, just
        // as for a failed insert; either way the caller gets null and no notice is sent.
        long id = helper.getWritableDatabase().insertWithOnConflict(TABLES[code], null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (id < 0) {
            return null;
        }
        notifyChange(code);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri, true);
        int count = helper.getWritableDatabase().delete(TABLES[code], selection, selectionArgs);
        if (count > 0) {
            notifyChange(code);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri, true);
        int count = helper.getWritableDatabase().update(TABLES[code], values, selection, selectionArgs);
        // A notice goes out only when rows changed. This ends the chat list's reload cycle: a
        // repeated markRead updates 0 rows and so triggers no further load.
        if (count > 0) {
            notifyChange(code);
        }
        return count;
    }

    private void notifyChange(int code) {
        android.content.ContentResolver resolver = getContext().getContentResolver();
        // The table uri is rebuilt from the authority and the table name, and both view uris are
        // signalled whichever table changed.
        resolver.notifyChange(Uri.parse("content://" + IMPrivate.AUTHORITY + "/" + TABLES[code]), null);
        resolver.notifyChange(IMPrivate.YxMessageView.CONTENT_URI, null);
        resolver.notifyChange(IMPrivate.YxMemberRealtionView.CONTENT_URI, null);
    }
}
