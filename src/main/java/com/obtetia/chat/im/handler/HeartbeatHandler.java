/*
 * Keeps one ChatSession's connection alive. When the channel closes, or nothing has been read for
 * the idle period, it asks the session to reconnect; when nothing has been written, it sends a
 * heartbeat packet. The idle events are the IdleStateEvent objects that Netty's IdleStateHandler
 * fires. The handler is marked sharable, so several pipelines may use one instance, and all of
 * them drive the same session.
 */
package com.obtetia.chat.im.handler;

import com.obtetia.chat.im.client.ChatSession;
import com.obtetia.chat.im.log.ChatLog;
import com.obtetia.chat.im.packet.heartbeat.HeartbeatOutPacket;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

@ChannelHandler.Sharable
public class HeartbeatHandler extends ChannelInboundHandlerAdapter {
    private ChatSession session;

    public HeartbeatHandler(ChatSession session) {
        this.session = session;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        // Reconnects only when the session state is neither 0 nor 1; the reader-idle branch below
        // applies the same test.
        if(session.getState() != 0 && session.getState() != 1){
            ChatLog.logInfo("");
            session.reconnect();
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            if (e.state() == IdleState.READER_IDLE) {
                if(session.getState() != 0 && session.getState() != 1){
                    ChatLog.logInfo("");
                    session.reconnect();
                }
            } else if (e.state() == IdleState.WRITER_IDLE) {
                HeartbeatOutPacket packet = new HeartbeatOutPacket((byte) 0);
                // The heartbeat's timestamp field carries the SDK code from the session config,
                // not a clock value.
                packet.setTimestamp(session.getConfig().getSdkCode());
                ctx.writeAndFlush(packet);
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The exception is logged and stops here: it is not passed on to later handlers, and the
        // channel is left open.
        ChatLog.logInfo("" + cause.fillInStackTrace().getLocalizedMessage());
    }
}
