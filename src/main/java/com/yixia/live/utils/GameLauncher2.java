/*
 * Starts the app's game, profile and chat screens, building each Intent's extras from the given
 * beans. The two GameBean launchers first ask GameDownloadLocalServer to fetch the game package
 * when both identity and zip URL are set. They then look up per-game UI settings through
 * getGameVcUi, which parses a JSON map stored under the "gameVcUi" preference. A hit adds icon
 * extras and a miss sends a plainer Intent. isNotFastClick keeps one static timestamp, shared by
 * every caller, to throttle taps.
 */
package com.yixia.live.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.game.library.beans.GameBean;
import com.yixia.live.activity.GameWebViewActivity;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.service.GameDownloadLocalServer;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.bean.ChatGameMemberBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.valvivio.framework.ApiConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.security.SecurityUtil;
import tv.garvoza.cardgame.activity.CardGameActivity;
import tv.garvoza.play.bean.GameVcUiBean;
import tv.yixia.login.activity.ApproveWebActivity;

/**
 * 启动游戏
 */

public class GameLauncher2 {

    /***
     * 启动游戏
     *
     * @param context
     * @param liveBean
     *            当前直播的信息
     * @param gameid
     *            当前直播的游戏id
     */
    public static void launchLiveGame(Context context, LiveBean liveBean, String gameid) {
        // A null bean launches nothing. Otherwise play_type 0 or 2 opens the card game screen, and
        // every other value opens a web page.
        if (null != liveBean) {
            if (liveBean.getPlay_type() == 0 || liveBean.getPlay_type() == 2) { // 卡牌游戏
                Intent intent = new Intent(context, CardGameActivity.class);
                intent.putExtra("bean", liveBean);
                intent.putExtra("gameid", gameid);
                context.startActivity(intent);
            } else {// 游戏界面
                Intent intent = new Intent(context, ApproveWebActivity.class);
                // The page URL joins ApiConfig's scheme and host with the live scid as did, the
                // current secure data and the play type. Locale.CHINA fixes how format renders
                // these values.
                intent.putExtra("url", String.format(Locale.CHINA, "%s%s/live/play/play?did=%s&secdata=%s&play_type=%s",
                        ApiConfig.scheme, ApiConfig.host, liveBean.getScid(),
                        SecurityUtil.getSecData(), liveBean.getPlay_type()));
                context.startActivity(intent);
            }
        }
    }

    /**
     * 打开对战界面
     *
     * @param context
     * @param gamebean
     * @param matchid  当前游戏的对战id
     * @param robot    是否是AI对战
     * @param isBattle 是否是发起对战还是加入对战，true:发起对战、false:加入对战
     * @param uuid     发起对战后得到的token值
     * @param fromList 来源
     * @param isMeet   是否是会面游戏
     */
    public static void launchGameWebView(Context context, GameBean gamebean, String matchid, boolean robot, boolean isBattle, String uuid, String otherUserId, int fromList, boolean isMeet) {
        // Fixed at 1 and sent only in the branch that has UI settings.
        int different = 1;
        if (gamebean != null) {
            //下载游戏包
            if (!TextUtils.isEmpty(gamebean.getIdentity()) && !TextUtils.isEmpty(gamebean.getZipUrl())) {
                // The download runs as a separate service and does not hold back the launch below,
                // so the screen starts whether or not the package has arrived.
                Intent intent1 = new Intent(context, GameDownloadLocalServer.class);
                intent1.putExtra("identity", gamebean.getIdentity());
                intent1.putExtra("zipUrl", gamebean.getZipUrl());
                intent1.putExtra("gameAppid", gamebean.getGameAppid());
                context.startService(intent1);
            }
            // A null result means no UI settings exist for this game. The else branch then leaves
            // out the icon, different and isFromIndex extras.
            GameVcUiBean vcUiBean = getGameVcUi(gamebean);
            if (null != vcUiBean) {
                Intent intent = new Intent(context, GameWebViewActivity.class);
                intent.putExtra("land", gamebean.getLand());
                intent.putExtra("url", gamebean.getGurl());
                intent.putExtra("bean", gamebean);
                intent.putExtra("different", different);
                intent.putExtra("otherUserId", otherUserId);
                intent.putExtra("backicon", vcUiBean.getBackicon());
                intent.putExtra("shareicon", vcUiBean.getShareicon());
                intent.putExtra("matchid", matchid);
                intent.putExtra("robot", robot);
                // The receiving screen reads isBattle under the key ispermission and isMeet under
                // isFromIndex, so these key names must stay in step with it.
                intent.putExtra("ispermission", isBattle);
                intent.putExtra("uuid", uuid);
                intent.putExtra("fromList", fromList);
                intent.putExtra("isFromIndex", isMeet);
                intent.putExtra("identity", gamebean.getIdentity());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, GameWebViewActivity.class);
                intent.putExtra("land", gamebean.getLand());
                intent.putExtra("bean", gamebean);
                intent.putExtra("otherUserId", otherUserId);
                intent.putExtra("url", gamebean.getGurl());
                intent.putExtra("matchid", matchid);
                intent.putExtra("robot", robot);
                intent.putExtra("ispermission", isBattle);
                intent.putExtra("uuid", uuid);
                intent.putExtra("fromList", fromList);
                intent.putExtra("identity", gamebean.getIdentity());
                context.startActivity(intent);
            }
        }
    }

    /**
     * 启动游戏
     *
     * @param context
     * @param bean    游戏实体
     */
    public static void launchGame(Context context, GameBean bean) {
        if (null != bean) {
            //下载游戏包
            if (!TextUtils.isEmpty(bean.getIdentity()) && !TextUtils.isEmpty(bean.getZipUrl())) {
                // Same download request as in launchGameWebView, sent only when both identity and
                // zip URL are non-empty.
                Intent intent = new Intent(context, GameDownloadLocalServer.class);
                intent.putExtra("identity", bean.getIdentity());
                intent.putExtra("zipUrl", bean.getZipUrl());
                intent.putExtra("gameAppid", bean.getGameAppid());
                context.startService(intent);
            }
            GameVcUiBean vcUiBean = getGameVcUi(bean);
            if (null != vcUiBean) {
                // With UI settings, the game URL is sent unchanged together with the icons and
                // different set to 1.
                Intent intent = new Intent(context, GameWebViewActivity.class);
                intent.putExtra("land", bean.getLand());
                intent.putExtra("url", bean.getGurl());
                intent.putExtra("bean", bean);
                intent.putExtra("different", 1);
                intent.putExtra("backicon", vcUiBean.getBackicon());
                intent.putExtra("shareicon", vcUiBean.getShareicon());
                intent.putExtra("identity", bean.getIdentity());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, GameWebViewActivity.class);
                intent.putExtra("land", bean.getLand());
                intent.putExtra("bean", bean);
                String gurl = bean.getGurl();
                // Without UI settings, a time parameter holding the current millis is appended,
                // joined with & when the URL already has a query. So g?a=1 becomes g?a=1&time=
                // plus the millis, and g becomes g?time= plus the millis, which makes each open's
                // URL distinct.
                intent.putExtra("url", gurl + (gurl != null && gurl.contains("?") ? "&" : "?") + "time=" + System.currentTimeMillis());
                intent.putExtra("identity", bean.getIdentity());
                context.startActivity(intent);
            }
        }
    }

    /**
     * 启动个人信息界面
     *
     * @param context
     * @param memberId 用户id
     */
    public static void openMemberInfo(Context context, Long memberId) {
        Intent intent = new Intent(context, MemberInfoActivity.class);
        intent.putExtra("memberid", memberId);
        context.startActivity(intent);
    }

    /**
     * 打开聊天记录
     *
     * @param context
     * @param member        用户信息
     * @param meetType      会面类型
     * @param needSendHello 是否需要发消息
     */
    public static void openChat(Context context, ChatGameMemberBean member, int meetType, boolean needSendHello) {
        // A null member does nothing. Otherwise the member is first stored locally, with the id
        // turned into a string and relation_status 2 or 3 mapped to RELATION_FRIENDS and any other
        // value to RELATION_NOATTENTON. Only then does the chat screen open.
        if (null != member) {
            //保存到本地
            DaoBiz.insertUser(member.getMemberid() + "", member
                    .getNickname(), member.getRelation_status() == 3 || member.getRelation_status()
                    == 2 ? MsgTypeUtil.RELATION_FRIENDS : MsgTypeUtil.RELATION_NOATTENTON, member.getAvatar(), member.getYtypevt(), member.getLevel(), member.getRelation_status());
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("user_id", member.getMemberid());
            intent.putExtra("meetType", meetType);
            // needSendHello reaches the chat screen under the key needSendOut.
            intent.putExtra("needSendOut", needSendHello);
            context.startActivity(intent);
        }
    }

    public static GameVcUiBean getGameVcUi(GameBean gamebean) {
        // A missing preference defaults to an empty string, which Gson parses to null, so the
        // method returns null. Malformed JSON throws instead.
        String gameVcUiStr = PreferenceHelper.getInstance().getString("gameVcUi", "");
        Map<String, GameVcUiBean> vcUis = new Gson().fromJson(gameVcUiStr,
                new TypeToken<HashMap<String, GameVcUiBean>>() {
                }.getType());
        // The stored map is keyed by the game's gid, and a game absent from it gets null.
        if (vcUis != null && vcUis.containsKey(gamebean.getGid())) {
            return vcUis.get(gamebean.getGid());
        }
        return null;
    }

    /**
     * Shared by every caller, so an accepted tap on any button blocks taps on all others for the
     * window. It starts at 0, so the first call passes.
     */
    private static long lastClickTime;

    /**
     * 屏蔽重复点击
     *
     * @return
     */
    public static boolean isNotFastClick() {
        long time = System.currentTimeMillis();
        boolean isNotFastClick;
        // Only an accepted tap moves the timestamp. Taps 1000 ms and 1600 ms after an accepted one
        // give false and then true, because the rejected tap does not extend the 1500 ms window. A
        // gap of exactly 1500 ms is still rejected.
        if ((time - lastClickTime) > 1500) {
            lastClickTime = System.currentTimeMillis();
            isNotFastClick = true;
        } else {
            isNotFastClick = false;
        }
        return isNotFastClick;
    }

}
