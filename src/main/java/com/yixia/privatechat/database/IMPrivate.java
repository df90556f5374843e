/*
 * Names the content provider authority and builds one content URI per table or view of the chat
 * store, each being the base URI with the table name appended. The names match the tables and
 * views that IMPrivateDbHelper creates.
 */
package com.yixia.privatechat.database;

import android.net.Uri;

/**
 * Contract of the local chat store served by {@link IMPrivateProvider}.
 */
public final class IMPrivate {

    /**
     * Must equal the authority the provider is registered under, or resolver calls on these URIs
     * find no provider.
     */
    public static final String AUTHORITY = "com.valvivio.provider.chat.game";

    private static final Uri BASE = Uri.parse("content://" + AUTHORITY);

    /**
     * No instances: this class holds constants only.
     */
    private IMPrivate() {
    }

    /** Members met in chat (table yx_member). */
    public static final class YxMember {
        public static final String TABLE = "yx_member";
        /**
         * Each CONTENT_URI is BASE followed by a slash and the TABLE value.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE, TABLE);
    }

    /** Relation of the logged-in member (memberid) to a friend (friendid) (table yx_member_relation). */
    public static final class YxMemberRelation {
        public static final String TABLE = "yx_member_relation";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE, TABLE);
    }

    /** Chat messages (table yx_message). */
    public static final class YxMessage {
        public static final String TABLE = "yx_message";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE, TABLE);
    }

    /** Messages with their sender's member columns (view, read only). */
    public static final class YxMessageView {
        public static final String TABLE = "yx_message_view";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE, TABLE);
    }

    /** Relations with the friend's member columns (view, read only). */
    public static final class YxMemberRealtionView {
        public static final String TABLE = "yx_member_relation_view";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE, TABLE);
    }
}
