/*
 * Wraps the shared message-server connection for chat and live-room actions and sends private
 * letters as JSON. Creating the singleton starts the server through MsgServerManager, and
 * release() stops it and drops the instance, so the next getInstance() builds and starts a new
 * one. Before a letter goes out, sendMessage looks up the sender's relation row with the recipient
 * in a content provider. It may raise that row's meettype, and when the row's focus is 2 it also
 * posts a chat notice request with a text preview.
 */
package com.valvivio.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.yixia.base.json.GsonProvider;
import com.valvivio.framework.account.UserSession;
import com.valvivio.im.bean.MoreMikeLiveRequestBean;
import com.valvivio.im.bean.event.SendMsgBean;
import com.valvivio.im.request.ChatNoticeRequest;
import com.valvivio.im.utils.MessageType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.util.AppContextHolder;
import tv.garvoza.base.util.ResUtil;

/**
 * Singleton; the server is started once, in the constructor, not on each call.
 */
public class ImChatManager {
    private static ImChatManager instance;

    private MsgServerManager msgServer;

    private ImChatManager() {
        msgServer = MsgServerManager.getInstance();
        msgServer.start();
    }

    public synchronized static ImChatManager getInstance() {
        synchronized (ImChatManager.class) {
            if (instance == null) {
                instance = new ImChatManager();
            }
        }
        return instance;
    }

    /**
     * Stops the server and clears the singleton; always returns true.
     */
    public boolean release() {
        msgServer.stop();
        instance = null;
        return true;
    }

    public boolean isConnected() {
        return msgServer.isConnected();
    }

    public void leaveRoom(String scid) {
        msgServer.leaveRoom(scid);
    }

    public void addPraise(String mSCID, int tmpPraiseCount) {
        msgServer.addPraise(mSCID, tmpPraiseCount);
    }

    /**
     * The sender is always the logged-in member from UserSession, not a field of the bean.
     */
    public void passMic(MoreMikeLiveRequestBean bean) {
        String scid = bean.getScid();
        long from = UserSession.getMember().getId();
        long to = bean.getTo();
        int type = bean.getType();
        boolean agree = bean.isAgree();
        msgServer.passMic(scid, from, to, type, agree);
    }

    /**
     * The argument order changes here: payload is passed first, where
     * MsgServerManager.ackPrivateLetter expects the message id.
     */
    public void ackPrivateLetter(String from, String receipt, String payload) {
        msgServer.ackPrivateLetter(payload, from, receipt);
    }

    /**
     * From, to and ackId must be numeric strings, or Long.valueOf/Integer.valueOf throws
     * NumberFormatException before anything is sent; on success it always returns true.
     */
    public boolean sendMessage(NetTransationBean bean) {
        long from = Long.valueOf(bean.getFrom());
        long to = Long.valueOf(bean.getTo());
        int ack = Integer.valueOf(bean.getAckId());
        int type = bean.getType();
        // Types 7 and 8 get message_filter 5, set before the bean is serialized so the sent JSON
        // carries it.
        if (type == 7
                || type == 8) {
            bean.setMessage_filter(5);
        }
        // Relation handling and the SendMsgBean event both happen before the letter is handed to
        // the server.
        handleRelation("" + to, type, bean.getMessage());
        EventBus.getDefault().post(new SendMsgBean(bean.getTo()));
        String msg = GsonProvider.getGson().toJson(bean);
        msgServer.sendPrivateLetter(from, to, ack, msg, type);
        return true;
    }

    /**
     * Reads the row for (current member, friend); with no cursor or no row it returns without
     * updating or notifying.
     */
    private void handleRelation(String friendid, int meettype, String message) {
        Uri uri = Uri.parse("content://com.valvivio.provider.chat.game/yx_member_relation");
        Cursor cursor = AppContextHolder.getInstance().getContext().getContentResolver()
                .query(uri, null, "memberid = ? AND friendid = ?",
                        new String[]{"" + MemberBean.getInstance().getMemberid(), friendid}, null);
        if (cursor == null) return;
        int relation;
        try {
            if (cursor.getCount() == 0) return;
            cursor.moveToFirst();
            // Passes the row's current meettype so the stored value is only ever raised, never
            // lowered.
            updateMeetTypeIfNeeded(uri, friendid, meettype, message,
                    cursor.getInt(cursor.getColumnIndex("meettype")));
            relation = cursor.getInt(cursor.getColumnIndex("focus"));
        } finally {
            cursor.close();
        }
        Log.e("Tag", "------ relation = " + relation);
        // Only a focus value of 2 triggers the chat notice; any other value just sends the letter.
        if (relation == 2) {
            sendChatNotice(friendid, meettype, message);
        }
    }

    /**
     * Derives 1 or 2 from the outgoing letter, e.g. meettype 7 with {"type":5} gives 1 (3<5<8),
     * {"type":9} gives 2, type 8 gives 1, and anything else or bad JSON keeps 2. A stored value of
     * 0 then becomes 1 or 2, and 1 becomes 2 only on a derived 2; a stored 2 is never touched.
     */
    private void updateMeetTypeIfNeeded(Uri uri, String friendid, int meettype, String message, int meettypeInt) {
        int meettypeFromMessage = 2;
        if (meettype == 7 && !TextUtils.isEmpty(message)) {
            try {
                JSONObject json = new JSONObject(message);
                int type = json.optInt("type", 0);
                meettypeFromMessage = (3 < type && type < 8)
                        ? 1
                        : 2;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (meettype == 8) {
            meettypeFromMessage = 1;
        }
        if (meettypeInt < meettypeFromMessage) {
            updateMeetType(uri, friendid, meettypeFromMessage);
        }
    }

    private void updateMeetType(Uri uri, String friendid, int meettype) {
        ContentValues values = new ContentValues();
        // The value is written as a string, not an int.
        values.put("meettype", "" + meettype);
        AppContextHolder.getInstance().getContext().getContentResolver()
                .update(uri, values, "memberid = ? AND friendid = ?",
                        new String[]{"" + MemberBean.getInstance().getMemberid(), friendid});
    }

    /**
     * Builds "nickname: preview" from the message type; types outside the five handled return
     * without a request. The request takes the friend id, the text, 202 and an empty string, and
     * its result callback does nothing.
     */
    private void sendChatNotice(String friendid, int meettype, String message) {
        String parameter;
        String prefix = MemberBean.getInstance().getNickname() + ": ";
        if (meettype == MessageType.TEXT) {
            parameter = prefix + message;
        } else if (meettype == MessageType.IMAGE) {
            parameter = prefix + ResUtil.getString(R.string.chat_image);
        } else if (meettype == MessageType.AUDIO) {
            parameter = prefix + ResUtil.getString(R.string.chat_audio);
        } else if (meettype == MessageType.GAME) {
            parameter = prefix + getGameText(message);
        } else if (meettype == MessageType.GAME_RECOMMEND) {
            parameter = prefix + getRecommendText(message);
        } else {
            return;
        }
        new ChatNoticeRequest() {
            @Override
            public void onFinish(boolean isSuc, String msg, Object jsonData) {

            }
        }.start(friendid, parameter,
                202, "");
    }

    /**
     * Returns "[game_name]" when the JSON has that key, else the generic game string, which is
     * also used when the message isn't valid JSON.
     */
    private String getGameText(String message) {
        String result;
        try {
            JSONObject json = new JSONObject(message);
            result = json.has("game_name")
                    ? "[" + json.optString("game_name") + "]"
                    : ResUtil.getString(R.string.chat_game);
        } catch (JSONException e) {
            e.printStackTrace();
            result = ResUtil.getString(R.string.chat_game);
        }
        return result;
    }

    /**
     * Uses recommend_description when present, else the generic recommend string, on parse failure
     * too.
     */
    private String getRecommendText(String message) {
        String result;
        try {
            JSONObject json = new JSONObject(message);
            result = json.has("recommend_description")
                    ? json.optString("recommend_description")
                    : ResUtil.getString(R.string.game_gamelike_display);
        } catch (JSONException e) {
            e.printStackTrace();
            result = ResUtil.getString(R.string.game_gamelike_display);
        }
        return result;
    }
}
