/*
 * Turns a friend-request payload into an AddFriendsMessageEvent posted on the default EventBus; it
 * stores nothing itself.
 */
package com.yixia.privatechat.util;

import android.text.TextUtils;

import com.yixia.privatechat.bean.AddFriendsMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendUtil {
    /**
     * 有人申请加好友，添加模糊提醒，不产生消息体在im中显示
     *
     * @param body
     * @param state
     */
    public static void otherApplyAddFriend(String body, int state) {
        // An empty body, a missing "message" key or a friend id of 0 posts nothing. Malformed
        // JSON, or a "message" value that isn't an object, throws JSONException, which is caught
        // and logged.
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.has("message")) {
                    JSONObject msgBody = jsonObject.getJSONObject("message");
                    long friendId = msgBody.optLong("f_", 0L);
                    if (friendId != 0L) {
                        EventBus.getDefault().post(new AddFriendsMessageEvent(state, friendId));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
