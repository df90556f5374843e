/*
 * Opens the chat database file through SQLiteOpenHelper. The first time the file is created, it
 * builds the member, relation and message tables and the two joined views over them.
 */
package com.yixia.privatechat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the chat store: the three tables and the two views of {@link IMPrivate}.
 */
public class IMPrivateDbHelper extends SQLiteOpenHelper {

    /**
     * Renaming the file starts an empty store, and the existing data stays in the old file.
     */
    private static final String DB_NAME = "yx_private_chat.db";
    /**
     * SQLiteOpenHelper runs onCreate only for a new file; at this version an existing file is
     * opened as it is.
     */
    private static final int DB_VERSION = 1;

    public IMPrivateDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per member id; the views join on this column to add nickname, avatar and flags.
        db.execSQL("CREATE TABLE yx_member ("
                + "memberid INTEGER PRIMARY KEY, nickname TEXT, avatar TEXT, vtype INTEGER, level INTEGER, "
                + "lastvisitortime INTEGER, sysaccountid TEXT, issysaccount INTEGER DEFAULT 0)");
        // UNIQUE (memberid, friendid) keeps one relation row per pair, which MemberRelationBiz
        // relies on when it updates by that pair.
        db.execSQL("CREATE TABLE yx_member_relation ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, memberid INTEGER, friendid INTEGER, relation INTEGER DEFAULT 0, "
                + "tmprelation INTEGER DEFAULT 0, focus INTEGER DEFAULT 0, meettype INTEGER DEFAULT 0, updatetime INTEGER, "
                + "lastdisplaytext TEXT, unreadmessagecount INTEGER DEFAULT 0, UNIQUE (memberid, friendid))");
        // AUTOINCREMENT means message ids are never reused, so ordering by messageid follows
        // insertion order.
        db.execSQL("CREATE TABLE yx_message ("
                + "messageid INTEGER PRIMARY KEY AUTOINCREMENT, friendidmemberid INTEGER, loginmemberid INTEGER, "
                + "sendmemberid INTEGER, messagetype INTEGER, message TEXT, readstatus INTEGER, sendstatus INTEGER, "
                + "createtime INTEGER, warning TEXT, update_screen_now INTEGER DEFAULT 1, ackid TEXT, jump TEXT, "
                + "progress INTEGER DEFAULT 0)");
        // The LEFT JOIN keeps messages whose sender has no yx_member row; their member columns are
        // NULL, and issysaccount falls back to 0 through IFNULL.
        db.execSQL("CREATE VIEW yx_message_view AS SELECT m.*, u.nickname AS nickname, u.avatar AS avatar, "
                + "u.vtype AS vtype, u.level AS level, CAST(IFNULL(u.issysaccount, 0) AS INTEGER) AS issysaccount "
                + "FROM yx_message m LEFT JOIN yx_member u ON m.sendmemberid = u.memberid");
        // The same join for relations, on friendid, with every column named explicitly.
        db.execSQL("CREATE VIEW yx_member_relation_view AS SELECT r.memberid AS memberid, r.friendid AS friendid, "
                + "r.relation AS relation, r.tmprelation AS tmprelation, r.focus AS focus, r.meettype AS meettype, "
                + "r.updatetime AS updatetime, r.lastdisplaytext AS lastdisplaytext, "
                + "r.unreadmessagecount AS unreadmessagecount, u.nickname AS nickname, u.avatar AS avatar, "
                + "u.vtype AS vtype, u.level AS level, CAST(IFNULL(u.issysaccount, 0) AS INTEGER) AS issysaccount, "
                + "u.sysaccountid AS sysaccountid FROM yx_member_relation r LEFT JOIN yx_member u ON r.friendid = u.memberid");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
