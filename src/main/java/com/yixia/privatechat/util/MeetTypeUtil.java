/*
 * Stores a meet type as text in the meettype column of the relation row that matches the current
 * member and the given friend id; rows for other members stay unchanged.
 */
package com.yixia.privatechat.util;

import android.content.ContentValues;

import com.yixia.privatechat.database.IMPrivate;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AppContextHolder;

/*
	相遇类型工具类
 */

public class MeetTypeUtil {

    public static void updataMeetType(String friendId, int meetType) {
        ContentValues values = new ContentValues();
        values.put("meettype", meetType + "");
        AppContextHolder.getInstance().getContext().getContentResolver().update(
                IMPrivate.YxMemberRelation.CONTENT_URI, values,
                "memberid = ? AND friendid = ?",
                new String[]{MemberBean.getInstance().getMemberid() + "", friendId});
    }
}
