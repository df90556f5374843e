/*
 * Queries and updates yx_message, and sums unread counts from yx_member_relation, through the
 * content resolver. Reads are scoped to the logged-in member, read anew by me on each call. Reads
 * close their cursor before returning, and queryDraftForUser reads and then deletes, so a draft
 * can be taken only once. The send-state setters return the provider's count of changed rows,
 * which is 0 when nothing matched.
 */
package com.yixia.privatechat.biz;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AppContextHolder;

/**
 * Reads and updates rows of yx_message for the logged-in member.
 */
public class MessageBiz {

    /**
     * Stored drafts may start with this mark; queryDraftForUser removes it before handing the text
     * back.
     */
    private static final String DRAFT_PREFIX = "[草稿]";

    /**
     * Needs AppContextHolder to hold a context, since every query here goes through it.
     */
    private static ContentResolver resolver() {
        return AppContextHolder.getInstance().getContext().getContentResolver();
    }

    private static String me() {
        return String.valueOf(MemberBean.getInstance().getMemberid());
    }

    /**
     * The newest message of the conversation with friendId, or null when there is none.
     */
    public static MsgBean getLastOneMsg(long friendId) {
        // Newest first by createtime, with messageid breaking ties: ids autoincrement, so of two
        // rows with equal createtime the later-inserted one wins.
        Cursor cursor = resolver().query(IMPrivate.YxMessage.CONTENT_URI, null,
                "friendidmemberid = ? AND loginmemberid = ?", new String[]{String.valueOf(friendId), me()},
                "createtime DESC, messageid DESC");
        if (cursor == null) {
            return null;
        }
        // The finally block closes the cursor on every path, including the empty result.
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            MsgBean bean = new MsgBean();
            bean.setMessageid(cursor.getLong(cursor.getColumnIndex("messageid")));
            bean.setFriendidmemberid(cursor.getLong(cursor.getColumnIndex("friendidmemberid")));
            bean.setSendmemberid(cursor.getLong(cursor.getColumnIndex("sendmemberid")));
            bean.setMessagetype(cursor.getInt(cursor.getColumnIndex("messagetype")));
            bean.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            bean.setReadstatus(cursor.getInt(cursor.getColumnIndex("readstatus")));
            bean.setSendstatus(cursor.getInt(cursor.getColumnIndex("sendstatus")));
            bean.setCreatetime(cursor.getLong(cursor.getColumnIndex("createtime")));
            return bean;
        } finally {
            cursor.close();
        }
    }

    /**
     * Takes the saved draft of the conversation out of the store and gives its text back (without the
     * draft mark); null when there is none.
     */
    public static String queryDraftForUser(long friendId) {
        String selection = "friendidmemberid = ? AND loginmemberid = ? AND sendstatus = ?";
        String[] args = {String.valueOf(friendId), me(), String.valueOf(MsgTypeUtil.MSG_SEND_DRAFT)};
        // The newest draft by messageid is the one returned.
        Cursor cursor = resolver().query(IMPrivate.YxMessage.CONTENT_URI, null, selection, args, "messageid DESC");
        String draft = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                draft = cursor.getString(cursor.getColumnIndex("message"));
            }
            cursor.close();
        }
        if (draft != null) {
            // Deletes every draft row of this conversation, not only the one returned, so a second
            // call gives null.
            resolver().delete(IMPrivate.YxMessage.CONTENT_URI, selection, args);
            // Example: a stored draft made of the mark followed by hi comes back as hi; text
            // without the mark comes back unchanged.
            if (draft.startsWith(DRAFT_PREFIX)) {
                draft = draft.substring(DRAFT_PREFIX.length());
            }
        }
        return draft;
    }

    /**
     * Sets the upload progress and send state of message msgId of the conversation with friendId.
     * Returns the number of rows changed.
     */
    public static int setSendMsgState(long friendId, int msgId, int progress, int state) {
        return setSendMsgState(friendId, msgId, progress, state, null);
    }

    /**
     * As above; a non-null message also replaces the message body (the uploaded file's JSON).
     */
    public static int setSendMsgState(long friendId, int msgId, int progress, int state, String message) {
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        values.put("sendstatus", state);
        // With a null message the stored body is left as it was, and only progress and state
        // change.
        if (message != null) {
            values.put("message", message);
        }
        // Matching on friendidmemberid as well means a message id from another conversation
        // changes nothing.
        return resolver().update(IMPrivate.YxMessage.CONTENT_URI, values, "messageid = ? AND friendidmemberid = ?",
                new String[]{String.valueOf(msgId), String.valueOf(friendId)});
    }

    /**
     * Matches on message id alone, across all conversations and members.
     */
    public static int updateMsgSendState(int msgId, int state) {
        ContentValues values = new ContentValues();
        values.put("sendstatus", state);
        return resolver().update(IMPrivate.YxMessage.CONTENT_URI, values, "messageid = ?",
                new String[]{String.valueOf(msgId)});
    }

    public static int updateMsgSendState(long friendId, int msgId, int state) {
        ContentValues values = new ContentValues();
        values.put("sendstatus", state);
        return resolver().update(IMPrivate.YxMessage.CONTENT_URI, values, "messageid = ? AND friendidmemberid = ?",
                new String[]{String.valueOf(msgId), String.valueOf(friendId)});
    }

    /** Unread messages from members the logged-in member is not friends with. */
    public static int getNoAttentionUnReadMsgCount() {
        return sumUnread(MsgTypeUtil.RELATION_NOATTENTON);
    }

    /** Unread messages from friends. */
    public static int getAttentionUnReadMsgCount() {
        return sumUnread(MsgTypeUtil.RELATION_FRIENDS);
    }

    /**
     * Adds up unreadmessagecount over the logged-in member's relation rows that have the given
     * relation value.
     */
    private static int sumUnread(int relation) {
        Cursor cursor = resolver().query(IMPrivate.YxMemberRelation.CONTENT_URI, new String[]{"sum(unreadmessagecount)"},
                "memberid = ? AND relation = ?", new String[]{me(), String.valueOf(relation)}, null);
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // SQLite's sum over no rows is NULL, which getInt reads as 0, so no matching
                // relations gives 0; a missing cursor also leaves 0.
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }
}
