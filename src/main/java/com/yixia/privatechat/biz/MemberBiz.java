/*
 * Removes cached message data for friend relations that have no last display text, through the
 * app-wide content resolver. cleanMemberInfo finds those relations and calls deleteMemberFriend
 * for each friend id. Any exception stops the loop and is only printed, and the cursor is closed
 * in every case.
 */
package com.yixia.privatechat.biz;

import android.database.Cursor;

import com.yixia.privatechat.database.IMPrivate;

import tv.garvoza.base.util.AppContextHolder;

public class MemberBiz extends DaoBiz {

    /**
     * 清除缓存中的用户相关信息
     */
    public static void cleanMemberInfo() {
        Cursor cursor = null;
        try {
            // 查询没有最后显示文本的好友关系
            cursor = AppContextHolder.getInstance().getContext().getContentResolver().query(IMPrivate.YxMemberRelation.CONTENT_URI, null, "lastdisplaytext is null", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Rows are visited by index with moveToPosition, so every matched relation is
                // handled once.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // If the friendid column is missing, getColumnIndex gives -1 and the read
                    // throws, which the catch below swallows.
                    long id = cursor.getLong(cursor.getColumnIndex("friendid"));
                    // Deletes message rows whose friendidmemberid equals this friend id.
                    deleteMemberFriend(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 删除
     */
    public static void deleteMemberFriend(long fid) {
        // The id is passed as a string selection argument bound to the placeholder, and every
        // matching message row is deleted.
        AppContextHolder.getInstance().getContext().getContentResolver().delete(IMPrivate.YxMessage.CONTENT_URI, "friendidmemberid = ? ", new String[]{fid + ""});
    }
}
