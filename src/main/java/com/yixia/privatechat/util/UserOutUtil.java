/*
 * Turns a user-left socket notice into a stored chat message. It unpacks the nested JSON, keeps
 * only notices that involve the given friend, and inserts a USEROUT message through DaoBiz with
 * display details the caller supplies.
 */
package com.yixia.privatechat.util;

import android.text.TextUtils;

import com.yixia.privatechat.biz.DaoBiz;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.NetTransationBean;

/**
 * "User left the chat" socket notice (type 301): its message.msg_ is the JSON {fromID, toID} of the
 * notice; the member fromID left. When the notice concerns friendId, a USEROUT message from the
 * member who left is stored in that conversation.
 */
public class UserOutUtil {

    public static void userOut(String data, String friendId, String nickname, String avatar, int level, int vtype) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(friendId)) {
            return;
        }
        try {
            JSONObject message = new JSONObject(data).optJSONObject("message");
            if (message == null) {
                return;
            }
            // msg_ is itself a JSON string, so it is parsed a second time; a missing msg_ parses
            // as an empty object and is then dropped by the fromID check.
            JSONObject body = new JSONObject(message.optString("msg_", "{}"));
            String from = body.optString("fromID", "");
            String to = body.optString("toID", "");
            // With friendId "7", a notice from 7 to 3 or from 3 to 7 is kept and one from 3 to 4
            // is ignored; an empty fromID is always ignored.
            if (TextUtils.isEmpty(from) || (!friendId.equals(from) && !friendId.equals(to))) {
                return;
            }
            NetTransationBean bean = new NetTransationBean();
            bean.setFrom(from);
            bean.setTo(to);
            // Nickname, avatar, level and vtype come from the caller, not from the notice.
            bean.setNickname(nickname);
            bean.setAvatar(avatar);
            bean.setLevel(level);
            bean.setYtypevt(vtype);
            bean.setType(MsgTypeUtil.USEROUT);
            // Stamped with the local receive time; the message text is left empty.
            bean.setTime(System.currentTimeMillis());
            bean.setMessage("");
            DaoBiz.insertMsg(bean);
        } catch (JSONException e) {
            // Malformed JSON at either level is printed and the notice is skipped.
            e.printStackTrace();
        }
    }
}
