/*
 * connect() builds a fresh Netty bootstrap on a single-thread event loop group that is created
 * once and reused across reconnects. The connect future moves the state to CONNECTED or
 * DISCONNECTED and reports it to the listener. close() marks the session CLOSED before tearing
 * down the channel and the group, and the connect callback checks that state under the same lock,
 * so a connection that completes late is closed rather than kept. The handlers reach back into the
 * session through ChatSession.this, sharing its config and AckTracker.
 */
package com.obtetia.chat.im.client;

import com.obtetia.chat.im.codec.PacketDecoder;
import com.obtetia.chat.im.codec.PacketEncoder;
import com.obtetia.chat.im.handler.HeartbeatHandler;
import com.obtetia.chat.im.handler.PacketDispatchHandler;
import com.obtetia.chat.im.handler.PacketListener;
import com.obtetia.chat.im.log.ChatLog;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * One TCP link to the chat server. Frames start with their total length (u16, counting itself); the
 * pipeline cuts frames, parses and writes packets, keeps the link alive ({@link HeartbeatHandler})
 * and hands parsed packets to the listener ({@link PacketDispatchHandler}). States 0 (closed by the
 * client) and 1 (connecting) are the ones in which a lost link is not reconnected.
 */
public class ChatSession {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DISCONNECTED = 3;

    private final ChatConfig config;
    private final PacketListener listener;
    private final AckTracker ackTracker = new AckTracker();
    private EventLoopGroup group;
    /**
     * Volatile because the connect callback on the event loop sets it while other threads read it;
     * it is null whenever no link is up.
     */
    private volatile Channel channel;
    private volatile int state = STATE_CLOSED;

    public ChatSession(ChatConfig config, PacketListener listener) {
        this.config = config;
        this.listener = listener;
    }

    public synchronized void connect() {
        state = STATE_CONNECTING;
        // The group outlives a single connection, so reconnect() reuses its thread; only close()
        // shuts it down and clears it, and the next connect() then makes a new one.
        if (group == null) {
            group = new NioEventLoopGroup(1);
        }
        Bootstrap bootstrap = new Bootstrap().group(group).channel(NioSocketChannel.class)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // Inbound order: idle events, then framing, then PacketDecoder, then the
                        // heartbeat and dispatch handlers; their writes pass PacketEncoder on the
                        // way out. The frame decoder reads a 2-byte length at offset 0 (at most
                        // 65535), adds -2 because the length counts its own two bytes, and strips
                        // nothing: a frame with 10 body bytes carries 12, and all 12 bytes go on
                        // to PacketDecoder.
                        ch.pipeline().addLast(
                                new IdleStateHandler(config.getReadIdleSeconds(), config.getWriteIdleSeconds(), 0),
                                new LengthFieldBasedFrameDecoder(65535, 0, 2, -2, 0),
                                new PacketDecoder(),
                                new PacketEncoder(),
                                new HeartbeatHandler(ChatSession.this),
                                new PacketDispatchHandler(ChatSession.this, listener));
                    }
                });
        bootstrap.connect(config.getHost(), config.getPort()).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                int newState;
                synchronized (ChatSession.this) {
                    // close() ran while the connect was in flight; the new channel is closed, the
                    // listener is not told, and the session stays CLOSED.
                    if (state == STATE_CLOSED) {
                        future.channel().close();
                        return;
                    }
                    if (future.isSuccess()) {
                        channel = future.channel();
                        state = STATE_CONNECTED;
                    } else {
                        ChatLog.logError("chat client connect failed: " + future.cause());
                        state = STATE_DISCONNECTED;
                    }
                    // The state is copied under the lock, but the listener is called after the
                    // lock is released, so the listener runs without holding the session lock.
                    newState = state;
                }
                listener.onStatusCode(newState);
            }
        });
    }

    public synchronized void reconnect() {
        // Detaches the current channel before closing it, then connects again on the same group;
        // connect() sets CONNECTING, a state in which a lost link is not reconnected.
        Channel old = channel;
        channel = null;
        if (old != null) {
            old.close();
        }
        connect();
    }

    public synchronized void close() {
        // Set first, so a connect future that completes after this point closes its channel
        // instead of bringing the session back.
        state = STATE_CLOSED;
        if (channel != null) {
            channel.close();
            channel = null;
        }
        if (group != null) {
            // The shutdown runs in the background; clearing the field makes a later connect()
            // build a new group.
            group.shutdownGracefully();
            group = null;
        }
    }

    public int getState() {
        return state;
    }

    public ChatConfig getConfig() {
        return config;
    }

    public AckTracker getAckTracker() {
        return ackTracker;
    }
}
