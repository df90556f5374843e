/*
 * Routes each decoded packet to a PacketListener callback chosen by its command number, and
 * answers two kinds of server message on the same channel. channelRead casts the message to
 * ParsedPacket and calls dispatch, which casts it again to the class PacketParser builds for that
 * command; the two command tables must therefore stay in step, or the cast throws. Command 500
 * goes through dispatchChatMessage and command 600 through dispatchEncryptedPacket, which may
 * write replies and use the session's ack tracker. Packets are consumed here and never forwarded
 * down the pipeline.
 */
package com.obtetia.chat.im.handler;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtetia.chat.im.client.ChatSession;
import com.obtetia.chat.im.log.ChatLog;
import com.obtetia.chat.im.packet.ParsedPacket;
import com.obtetia.chat.im.packet.incoming.reply.ByteReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.ChatPacket;
import com.obtetia.chat.im.packet.incoming.reply.CommentReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.CommentReplyRawPacket;
import com.obtetia.chat.im.packet.incoming.reply.DataReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.DirectorReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.GiftReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LiveInfoReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LoginLiveReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LoginReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LogoutLiveReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LogoutReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.NoticeReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.NoticeReplyRawPacket;
import com.obtetia.chat.im.packet.incoming.reply.PraiseReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.RawReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.ReplyBytesPacket;
import com.obtetia.chat.im.packet.incoming.reply.ReplyDataPacket;
import com.obtetia.chat.im.packet.basic.outgoing.AckOutPacket;
import com.obtetia.chat.im.packet.basic.outgoing.TextMessageOutPacket;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class PacketDispatchHandler extends ChannelInboundHandlerAdapter {
    private PacketListener listener;

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // A message that is not a ParsedPacket throws ClassCastException here, which Netty hands
        // to exceptionCaught below.
        ParsedPacket packet = (ParsedPacket) msg;

        dispatch(ctx, packet);
    }

    /**
     * The session is used only by the command-600 path, to reach its ack tracker.
     */
    private ChatSession session;

    public PacketDispatchHandler(ChatSession session, PacketListener listener) {
        this.listener = listener;
        this.session = session;
    }

    public void dispatch(ChannelHandlerContext ctx, ParsedPacket packet) {
        // Null packets are ignored. So are command numbers with no case, such as 10, for which
        // PacketParser builds a PingPacket; none of them gets a reply.
        if (packet != null) {
            switch (packet.getCommand()) {

                case 202:
                    RawReplyPacket rawReplyPacket = (RawReplyPacket) packet;
                    listener.onServerInfo(rawReplyPacket);
                    break;
                case 100:
                    LoginReplyPacket loginReplyPacket = (LoginReplyPacket) packet;
                    listener.onLogin(loginReplyPacket);
                    break;

                case 101:
                    LogoutReplyPacket logoutReplyPacket = (LogoutReplyPacket) packet;
                    listener.onLoginResult(logoutReplyPacket);
                    break;

                case 102:
                    LoginLiveReplyPacket loginLiveReplyPacket = (LoginLiveReplyPacket) packet;
                    listener.onUserList(loginLiveReplyPacket);
                    break;

                case 103:
                    LogoutLiveReplyPacket logoutLiveReplyPacket = (LogoutLiveReplyPacket) packet;
                    listener.onLogout(logoutLiveReplyPacket);
                    break;

                case 300:
                    LiveInfoReplyPacket liveInfoReplyPacket = (LiveInfoReplyPacket) packet;
                    listener.onStatus(liveInfoReplyPacket);
                    break;

                case 204:
                    GiftReplyPacket giftReplyPacket = (GiftReplyPacket) packet;
                    // The gift payload is decoded with the platform default charset and printed to
                    // standard output whatever ChatLog.debugEnabled says, before the listener sees
                    // the packet.
                    String getGiftInfo = new String(giftReplyPacket.getData());
                    System.out.println("getGiftInfo====" + getGiftInfo);
                    listener.onGiftInfo(giftReplyPacket);
                    break;

                case 200 :
                    CommentReplyPacket commentReplyPacket = (CommentReplyPacket) packet;
                    listener.onChatEvent(commentReplyPacket);
                    break;

                case 1100:
                    CommentReplyRawPacket commentReplyRawPacket = (CommentReplyRawPacket) packet;

                    listener.onMessage(commentReplyRawPacket);
                    break;


                case 400:
                    NoticeReplyRawPacket noticeReplyRawPacket = (NoticeReplyRawPacket) packet;
                    listener.onNotice(noticeReplyRawPacket);
                    break;

                case 800:
                    PraiseReplyPacket praiseReplyPacket = (PraiseReplyPacket) packet;
                    listener.onProfile(praiseReplyPacket);
                    break;

                case 20:
                    ReplyBytesPacket replyBytesPacket = (ReplyBytesPacket) packet;

                    // Command 20 gives the listener a String decoded with the platform default
                    // charset, while commands 205 and 700 pass the raw byte arrays.
                    listener.onText(new String(replyBytesPacket.getData()));
                    break;

                case 205:
                    ByteReplyPacket byteReplyPacket = (ByteReplyPacket) packet;
                        listener.onChannelState(byteReplyPacket.getData());

                    break;
                case 500:
                    // Commands 500 and 600 are the only ones that may write back to the channel;
                    // see the two helpers below.
                    dispatchChatMessage(ctx, packet);
                    break;

                case 600:
                    dispatchEncryptedPacket(ctx, packet);

                    break;


                case 700:
                    ReplyDataPacket replyDataPacket = (ReplyDataPacket) packet;
                    listener.onCustomData(replyDataPacket.getData());
                    break;

                case 900:
                    NoticeReplyPacket noticeReplyPacket = (NoticeReplyPacket) packet;

                    listener.onFileTransfer(noticeReplyPacket);
                    break;

                case 1000:
                    DataReplyPacket dataReplyPacket = (DataReplyPacket) packet;
                    listener.onAck(dataReplyPacket);
                    break;
            }
        }

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // Only logs the exception, and only while ChatLog debugging is on; it is not forwarded and
        // the channel is not closed here.
        ChatLog.logError("chat client connect exception:" + cause.getMessage());
    }

    /**
     * Handles command 500. A plain packet's content is passed on as text, with the flag true for
     * any version other than 0; for example, version 2 gives onChatMessage(text, true). Otherwise
     * the content must be a JSON object. The listener gets the raw JSON text, and the server gets
     * a TextMessageOutPacket made of from, message and time joined with no separator. For example,
     * from "a", message "hi" and time "17" become "ahi17".
     */
    private void dispatchChatMessage(ChannelHandlerContext ctx, ParsedPacket packet) {
        ChatPacket chatPacket = (ChatPacket) packet;

        if (chatPacket.isPlain()) {
            byte[] data = chatPacket.getContent();
            String content = new String(data);
            if (chatPacket.getVersion() == 0) {
                listener.onChatMessage(content, false);
            } else {
                listener.onChatMessage(content, true);
            }

            return;
        }
        byte[] data = chatPacket.getContent();
        if (data != null) {
            String content = new String(data);
            // All three fields are read before the listener is called. Content that is not a JSON
            // object, or that lacks a field, throws here; the listener hears nothing, no reply is
            // written, and Netty routes the exception to exceptionCaught.
            JsonObject jsonObject = new JsonParser().parse(content)
                    .getAsJsonObject();
            String message = jsonObject.get("").getAsString();
            String time = jsonObject.get("time").getAsString();
            String from = jsonObject.get("from").getAsString();
            listener.onJsonMessage(content);
            TextMessageOutPacket ackPacket = new TextMessageOutPacket(from + message + time);
            ctx.writeAndFlush(ackPacket);
        }
    }

    /**
     * Handles command 600 by the packet's one-byte code. Codes 0 to 4 each go to their own
     * byte-array callback, code 6 marks the packet's timestamp as acknowledged in the session's
     * ack tracker, and any other code reaches no callback. Every code except 6 is then answered
     * with an AckOutPacket carrying that same timestamp, so a code-5 packet is acknowledged even
     * though no callback sees its body.
     */
    private void dispatchEncryptedPacket(ChannelHandlerContext ctx, ParsedPacket packet) {
        DirectorReplyPacket directorReplyPacket = (DirectorReplyPacket) packet;
        byte[] payload = directorReplyPacket.getBody();
        byte flag = directorReplyPacket.getCode();
        // The header timestamp serves as the packet id, both for the tracker and for the reply.
        Long packetId = ((DirectorReplyPacket) packet).getTimestamp();
        switch (flag) {
            case 0:
                listener.onRawData(payload);
                break;
            case 1:
                listener.onSignature(payload);
                break;
            case 2:
                listener.onNonce(payload);
                break;
            case 3:
                listener.onChallenge(payload);
                break;
            case 4:
                listener.onResponse(payload);
                break;
            case 6:
                session.getAckTracker().acknowledge(packetId);
                // Returning here means a code-6 packet gets no reply, unlike every other code.
                return;
            default:
                break;
        }
        // acknowledge the received packet
        AckOutPacket ackPacket = new AckOutPacket((byte) 6, "".getBytes());
        // The reply carries the received timestamp, the same value the code-6 branch above passes
        // to the ack tracker.
        ackPacket.setTimestamp(packetId);
        ctx.writeAndFlush(ackPacket);
    }
}
