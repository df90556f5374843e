/*
 * Sends a game invitation in a chat. invitation asks the match service for a game, and when the
 * reply carries a positive tick it builds a JSON invitation body and hands it to sendMessageToIM.
 * sendMessageToIM stores and sends the message through DaoBiz unless the level limit applies, then
 * fetches the invitee's profile with getMemberInfo and saves it as a local user. Both network
 * steps report back through onFinish callbacks, so nothing is sent until the match request
 * finishes.
 */
package com.yixia.privatechat.util;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.base.toast.ToastUtil;
import com.yixia.privatechat.bean.ChatGameMemberBean;
import com.yixia.privatechat.bean.ToMatchBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.network.ChatGameMemberInfoRequest;
import com.yixia.privatechat.network.MatchGameRequest;
import com.yixia.privatechat.presenter.ChatListNewPersenter;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AppContextHolder;

/*
	邀约公用类
 */

public class InvitationGameUtil {
    /**
     * 聊天中邀约好友加入游戏
     *
     * @param invitationId     邀约id
     * @param cover            邀约游戏封面
     * @param name             邀约游戏名
     * @param gameAppid        邀约游戏中心id
     * @param gType            邀约游戏type
     * @param gUrl             邀约游戏url
     * @param gId              邀约游戏id
     * @param land             邀约游戏是否有横屏标示
     * @param extraParam       邀约游戏额外参数
     * @param gameMode         游戏模式
     * @param meetType         0 默认  1游戏邂逅  2 约战
     */
    public static void invitation(final Context context, final long invitationId, final String cover,
                                  final String name, final String gameAppid, final String gType,
                                  final String gUrl, final String gId, final String land, String extraParam, int gameMode, final int meetType) {
        // The uuid joins the member id and the current milliseconds with no separator, so member
        // 42 at 123 ms gives "42123". The same value goes to the match request and into the
        // message body, which ties the two together.
        final String uuid = MemberBean.getInstance().getMemberid() + "" + System.currentTimeMillis();
        final MatchGameRequest matchGameRequest = new MatchGameRequest() {
            @Override
            public void onFinish(boolean status, String message, ToMatchBean bean) {
                // A failed request shows the server message as a toast; a missing bean or a tick
                // below 1 ends without any message.
                if (!status) {
                    ToastUtil.show(context, message);
                    return;
                }
                //邀约游戏界面消息体
                if (bean == null || bean.getTick() < 1) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 0);
                    jsonObject.put("uuid", uuid);
                    jsonObject.put("timestamp", System.currentTimeMillis());
                    // The tick from the match reply becomes the invitation's waittime.
                    jsonObject.put("waittime", bean.getTick());
                    jsonObject.put("game_img", cover);
                    jsonObject.put("game_name", name);
                    jsonObject.put("game_appid", gameAppid);
                    jsonObject.put("game_type", gType);
                    jsonObject.put("game_url", gUrl);
                    jsonObject.put("game_gid", gId);
                    jsonObject.put("game_land", land);
                    sendMessageToIM(jsonObject.toString(), invitationId, meetType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // extraParam and gameMode go only to the match request, not into the message body.
        matchGameRequest.start(gameAppid, "1", String.valueOf(invitationId), uuid, extraParam, gameMode);
    }

    //发送邀约消息
    private static void sendMessageToIM(String message, long invitationId, int meetType) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The profile fetch runs even when the level limit stops the message from being sent.
        sendMessageToService(message, invitationId, meetType);
        getMemberInfo(invitationId);
    }

    //发送邀约消息到im
    private static void sendMessageToService(String params, long invitationId, int meetType) {
        // The message is stored as read and sending, with the current member as sender, after
        // ChatListNewPersenter.isWillScrollEnd is set.
        if (!checkLevelLimit()) {
            ChatListNewPersenter.isWillScrollEnd = true;
            DaoBiz.insertGameMessageandSendService(invitationId, params,
                MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, MemberBean.getInstance().getMemberid(), MsgTypeUtil.MSG_SENDING, meetType);
        }
    }

    private static boolean checkLevelLimit() {
        return LevelLimit.levelLimit(AppContextHolder.getInstance().getContext());
    }

    /**
     * 发送邀约后获取对方信息写入本地，好友关系为2或3时记为好友，否则记为未关注
     *
     * @param invitationId 邀约的id
     */
    public static void getMemberInfo(final long invitationId) {
        final ChatGameMemberInfoRequest chatGameMemberInfoRequest = new ChatGameMemberInfoRequest() {
            @Override
            public void onFinish(boolean status, String message, ChatGameMemberBean bean) {
                if (status) {
                    // Relation statuses 2 and 3 map to RELATION_FRIENDS and every other status to
                    // RELATION_NOATTENTON; the raw status is stored as well.
                    DaoBiz.insertUser(bean.getMemberid() + "",
                        bean.getNickname(), bean.getRelation_status() == 3 || bean.getRelation_status() == 2 ? MsgTypeUtil.RELATION_FRIENDS : MsgTypeUtil.RELATION_NOATTENTON, bean.getAvatar()
                        , bean.getYtypevt(), bean.getLevel(), bean.getRelation_status());
                }
            }
        };
        chatGameMemberInfoRequest.start(String.valueOf(invitationId));
    }
}
