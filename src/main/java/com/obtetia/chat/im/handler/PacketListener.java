/*
 * Callback interface that PacketDispatchHandler calls from channelRead, so each method runs on the
 * thread Netty uses for that handler, normally the channel's event loop. A slow implementation
 * delays the reading of later packets.
 */
package com.obtetia.chat.im.handler;

import com.obtetia.chat.im.packet.incoming.reply.CommentReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.CommentReplyRawPacket;
import com.obtetia.chat.im.packet.incoming.reply.GiftReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.DataReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LiveInfoReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LoginLiveReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LoginReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LogoutLiveReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LogoutReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.NoticeReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.NoticeReplyRawPacket;
import com.obtetia.chat.im.packet.incoming.reply.PraiseReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.RawReplyPacket;

public interface PacketListener {
    void onStatusCode(int code);

    void onServerInfo(RawReplyPacket rawReplyPacket);

    void onAck(DataReplyPacket dataReplyPacket);

    void onLogout(LogoutLiveReplyPacket logoutLiveReplyPacket);

    void onMessage(CommentReplyRawPacket commentReplyRawPacket);

    void onText(String content);

    void onLoginResult(LogoutReplyPacket logoutReplyPacket);

    /**
     * gzip is false only when the plain command-500 packet has version 0; content has already been
     * decoded with the platform default charset.
     */
    void onChatMessage(String content, boolean gzip);

    void onStatus(LiveInfoReplyPacket liveInfoReplyPacket);

    void onUserList(LoginLiveReplyPacket loginLiveReplyPacket);

    void onCustomData(byte[] data);

    void onNotice(NoticeReplyRawPacket noticeReplyRawPacket);

    void onLogin(LoginReplyPacket loginReplyPacket);

    /**
     * Receives the whole JSON text of a non-plain command-500 packet. It is called after the from,
     * message and time fields have been read and before the reply text message is sent.
     */
    void onJsonMessage(String json);

    void onProfile(PraiseReplyPacket praiseReplyPacket);

    void onGiftInfo(GiftReplyPacket giftReplyPacket);

    /**
     * onRawData, onSignature, onNonce, onChallenge and onResponse receive the body of a
     * command-600 packet with code 0, 1, 2, 3 or 4 respectively, and an ack is sent after each
     * returns.
     */
    void onSignature(byte[] signature);

    void onNonce(byte[] nonce);

    void onChallenge(byte[] challenge);

    void onResponse(byte[] response);

    void onChannelState(byte[] param);

    void onChatEvent(CommentReplyPacket commentReplyPacket);

    void onFileTransfer(NoticeReplyPacket noticeReplyPacket);

    void onRawData(byte[] data);

}
