/*
 * Builds the one-line chat list preview of a message in a TextView. tagToExpression replaces
 * audio, image and user-left bodies with fixed text and sets or clears a status icon. It then
 * either returns early with fixed text for unplayed audio, gift, game and game-like messages, or
 * turns emoji tags into ImageSpans. Game text comes from getGameTypeLastText, and emoji images
 * come from getDrawableResourceID using the tag's array index.
 */
package com.yixia.privatechat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.yixia.privatechat.R;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.util.ResUtil;

/**
 * 友谊聊天表内展示消息类型的type到具体文字的转换工具类
 *
 */
public class ChatTableDisExhibitionUtil {
    /**
     * 将内容存储的type转换成显示聊天表中的内容
     *
     * @param textView        将表情tag替换成ImageSpan的TextView
     * @param content         表情tag或者type还有其它内容
     * @param sendStatus      消息的发送状态
     * @param readStatus      消息的读取状态
     * @param msgType         消息类型
     * @param isToExpression  是否需要将表情tag转成具体的表情形图片
     * @param senderRemarkTag 消息的发送方备注名称
     * @param sender_nickname 消息的发送方昵称
     */
    public static void tagToExpression(Context context, TextView textView,
                                       String content, int sendStatus, int readStatus, int msgType, boolean isToExpression,
                                       String senderRemarkTag, String sender_nickname) {
        // Every later step, including the span offsets, works on this replaced content.
        if (msgType == (MsgTypeUtil.AUDIO)) {// 消息的最后部分为语音时显示
            content = "[语音]";
        } else if (msgType == (MsgTypeUtil.IMAGE)) {// 消息的最后部分为图片时显示
            content = "[图片]";
        }else if (msgType == (MsgTypeUtil.USEROUT)) {
            content = "对方已退出，添加好友再约战吧";
        }
        // Sending and failed messages share one icon; any other status clears an icon set earlier.
        if (sendStatus == MsgTypeUtil.MSG_SENDING
                || sendStatus == MsgTypeUtil.MSG_SEND_FAIL) {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.chat_sending);
            drawable.setBounds(0, 4, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
        SpannableString spannableString = new SpannableString(content);// 先转化为字符串其他格式在针对span处理
        // Drafts color characters 0 to 4, so content must have at least four characters or setSpan
        // throws. Drafts also skip the early returns below and go on to emoji handling.
        if (sendStatus == MsgTypeUtil.MSG_SEND_DRAFT) {// 草稿部分处理
            spannableString.setSpan(new ForegroundColorSpan(0xffff0000), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Audio that is unread, or read but not played, colors the whole placeholder, since
            // "[语音]" is exactly four characters, and then skips emoji handling.
            if (msgType == MsgTypeUtil.AUDIO
                    && readStatus < MsgTypeUtil.MSG_RECEIVER_ALERADY_PLAYER) {// 语音未播放的处理
                spannableString.setSpan(new ForegroundColorSpan(0xffff0000), 0,
                        4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(senderRemarkTag + ": ");
                textView.append(spannableString);
                return;
            }
            if (msgType == MsgTypeUtil.GIFT) {
                textView.setText(senderRemarkTag + ": " + ResUtil.getString(R.string.YXLOCALIZABLESTRING_37));
                return;
            }
            // Game text names the sender by nickname, while gift and game-like text use the remark
            // tag.
            if (msgType == MsgTypeUtil.GAME) {
                textView.setText(getGameTypeLastText(content, sender_nickname));
                return;
            }
            if (msgType == MsgTypeUtil.GAME_LIKE) {
                textView.setText(String.format("与%s在找人玩中邂逅", senderRemarkTag));
                return;
            }

        }

        if (isToExpression) {
            // 其他部分针对表情处理
            for (int i = 0; i < ExpressionUtil.EmojiTextArray.length; i++) {
                // Starting at minus the tag length makes the first search begin at 0, and each
                // later search begins just past the last match. For example, a three-character tag
                // found at 2 is next searched from 5, until indexOf returns -1. Offsets in content
                // match the SpannableString because it was built from the same string.
                int index = -ExpressionUtil.EmojiTextArray[i].length();
                do {
                    index = content.indexOf(
                            ExpressionUtil.EmojiTextArray[i],
                            index
                                    + ExpressionUtil.EmojiTextArray[i]
                                    .length());
                    if (index != -1) {
                        spannableString.setSpan(
                                new ImageSpan(context,
                                        getDrawableResourceID(i)), index,
                                index
                                        + ExpressionUtil.EmojiTextArray[i]
                                        .length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } while (index != -1);
            }
        }
        textView.setText(senderRemarkTag + ": ");
        textView.append(spannableString);
    }

    /**
     * Types "4", "5" and "6" give an encounter sentence naming the game, and other types give the
     * nickname and the game name in brackets. A missing name or type, or JSON that can't be
     * parsed, falls back to the generic game text.
     */
    private static String getGameTypeLastText(String origin, String sender_nickname) {
        JSONObject jsonObject = null;
        String name, type;
        String showText;
        try {
            jsonObject = new JSONObject(origin);
            name = jsonObject.optString("game_name", "");
            type = jsonObject.optString("type", "");
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
                showText = sender_nickname + ": " + ResUtil.getString(R.string.game_game_display);
            } else {
                if (TextUtils.equals("4", type) || TextUtils.equals("5", type) || TextUtils.equals("6", type)) {
                    showText = String.format("与%s在[%s]中邂逅", sender_nickname, name);
                } else {
                    showText = sender_nickname + ": " + "[" + name + "]";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showText = sender_nickname + ": " + ResUtil.getString(R.string.game_game_display);
        }
        return showText;
    }

    /**
     * 获取表情对应的资源ID
     */
    public static int getDrawableResourceID(int index) {
        // EmojiResArray must stay aligned with EmojiTextArray, because both are read at the same
        // index.
        return ExpressionUtil.EmojiResArray[index];
    }
}
