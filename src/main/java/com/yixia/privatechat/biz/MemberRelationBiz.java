/*
 * Reads and writes yx_member_relation through the content resolver. Except for
 * cleanMemberInfoRelation, every call is scoped through WHERE and args to the member logged in at
 * call time.
 */
package com.yixia.privatechat.biz;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.yixia.privatechat.database.IMPrivate;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AppContextHolder;

/**
 * Rows of yx_member_relation: the logged-in member (memberid) and one friend (friendid).
 */
public class MemberRelationBiz {

    /** Members the logged-in member has blocked. */
    public static Set<Long> blackSet = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * The placeholders take the friend id first and the member id second, the order in which args
     * builds them.
     */
    private static final String WHERE = "friendid = ? AND memberid = ?";

    private static ContentResolver resolver() {
        return AppContextHolder.getInstance().getContext().getContentResolver();
    }

    /**
     * Reads the logged-in member id anew on each call, so the rows matched follow whoever is
     * logged in at that moment.
     */
    private static String[] args(String friendId) {
        return new String[]{friendId, String.valueOf(MemberBean.getInstance().getMemberid())};
    }

    /**
     * Stores the summary of the newest message (MsgJson text) of the conversation; unread adds one to
     * the unread count. The row is made when missing. updateTime null means now.
     */
    public static void updateMemberFriend(String friendId, boolean unread, String lastDisplayText, @Nullable Long updateTime) {
        int unreadCount = 0;
        boolean exists = false;
        Cursor cursor = resolver().query(IMPrivate.YxMemberRelation.CONTENT_URI, new String[]{"unreadmessagecount"},
                WHERE, args(friendId), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                exists = true;
                unreadCount = cursor.getInt(0);
            }
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("lastdisplaytext", lastDisplayText);
        values.put("updatetime", updateTime == null ? System.currentTimeMillis() : updateTime);
        // Example: a stored count of 3 becomes 4 when unread is true and stays 3 otherwise. A new
        // row starts from 0, so it gets 1 or 0.
        values.put("unreadmessagecount", unread ? unreadCount + 1 : unreadCount);
        if (exists) {
            resolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, values, WHERE, args(friendId));
        } else {
            // Only a new row needs the key columns. The table allows one row per member and friend
            // pair, which is why an existing row is updated rather than inserted.
            values.put("friendid", friendId);
            values.put("memberid", MemberBean.getInstance().getMemberid());
            resolver().insert(IMPrivate.YxMemberRelation.CONTENT_URI, values);
        }
    }

    public static void deleteMemberRelation(long friendId) {
        resolver().delete(IMPrivate.YxMemberRelation.CONTENT_URI, WHERE, args(String.valueOf(friendId)));
    }

    /** Drops the relations that never had a message. */
    public static void cleanMemberInfoRelation() {
        // Matches every member's rows, not only those of the logged-in member.
        resolver().delete(IMPrivate.YxMemberRelation.CONTENT_URI, "lastdisplaytext is null", null);
    }

    /** Sets the follow relation (and the temporary one) to a friend after a follow or an unfollow. */
    public static void updateAttentionAndTmprelation(long friendId, int relation) {
        // Updates only an existing row; nothing is inserted when the pair has no row.
        ContentValues values = new ContentValues();
        values.put("relation", relation);
        values.put("tmprelation", relation);
        resolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, values, WHERE, args(String.valueOf(friendId)));
    }
}
