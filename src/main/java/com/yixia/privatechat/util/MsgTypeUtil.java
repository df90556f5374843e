/*
 * Holds the integer codes that other classes compare with == for message types, receive and send
 * statuses, relations and meet types.
 */
package com.yixia.privatechat.util;

/* 消息 Status和type定义类
 */
public class MsgTypeUtil {

    // 文本 图片 语音 礼物 视频 安全测速 跳转 游戏 会话中游戏参数
    public static int TEXT = 0;
    public static int IMAGE = 1;
    public static int AUDIO = 2;
    public static int GIFT = 3;
    public static int VIDEO = 4;
    public static int SAFE = 5;
    public static int JUMP = 6;
    public static int GAME = 7;
    public static int GAME_LIKE = 8;
    public static int USEROUT = 9;
    public static int APPLYFRIEND = 10;
    public static int ERROR = 400;

    /**
     * 消息接收状态
     */
    public static int MSG_RECEIVER_UN_READ = 0;
    public static int MSG_RECEIVER_ALREADY_READ = 1;
    /**
     * Receive statuses are ordered, so a readStatus below MSG_RECEIVER_ALERADY_PLAYER means the
     * audio has not been played yet.
     */
    public static int MSG_RECEIVER_ALERADY_PLAYER = 2;
    /**
     * 消息发送状态
     */
    public static int MSG_SEND_FAIL = 0;
    public static int MSG_SEND_SUCCESS = 1;
    public static int MSG_SEND_DRAFT = 2;
    /**
     * MSG_SEND_DRAFT selects the draft coloring in the chat list preview, and MSG_SENDING and
     * MSG_SEND_FAIL both show the sending icon there.
     */
    public static int MSG_SENDING = 3;

    /**
     * 好友社交关系
     */
    public static String RELATION_NOTHING = "-1";
    /**
     * RELATION_NOTHING above is a String, while the other relation codes are ints.
     */
    public static int RELATION_NOATTENTON = 0;
    public static int RELATION_FRIENDS = 1;
    public static int FRIENDRELATIONSHIP_FOLLOW_EACHOTHER = 2;
    //游戏邀约标记 0默认  1来自心动游戏 2游戏中约战
    public static int MEETTYPE_DEFAULT = 0;
    public static int MEETTYPE_FROM_GAME = 1;
    public static int MEETTYPE_CHAT_EACHOTHER = 2;

}
