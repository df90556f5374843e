/*
 * Stand-in for the match WebSocket server (wss://kingws.example and its test/chkb hosts, which the setting
 * "yzb.socket.server" points here): a small WebSocket server on loopback, next to the API stand-in (ApiServer).
 * A client that sends its "joinroom(temp,<sign>)" frame joins as the member its sign names (Encrypt.getSign, signed
 * with a session key the API stand-in gave out); the server
 * paths then send that member match frames ({"id","message":{"type_",...}}) through push().
 */
package loopback;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MatchSocket {
    public static final int PORT = ApiServer.PORT + 1;

    /** Member id -> the sockets that joined as that member. */
    private static final Map<Long, Set<Channel>> members = new ConcurrentHashMap<>();
    private static Channel server;

    private MatchSocket() {
    }

    /** Starts the server once on 127.0.0.1:PORT; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        EventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("loopback-ws", true));
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
                                new WebSocketServerProtocolHandler("/", null, true, 65536, false, true),
                                new Frames());
                    }
                })
                .bind(InetAddress.getLoopbackAddress(), PORT).syncUninterruptibly().channel();
    }

    /** Sends one frame to every socket the member joined with; a member with no socket misses it. */
    public static void push(long memberId, String frameJson) {
        Set<Channel> sockets = members.get(memberId);
        if (sockets != null) {
            for (Channel c : sockets) {
                c.writeAndFlush(new TextWebSocketFrame(frameJson));
            }
        }
    }

    /** Whether the member has a socket joined now. */
    public static boolean joined(long memberId) {
        Set<Channel> sockets = members.get(memberId);
        return sockets != null && !sockets.isEmpty();
    }

    /** The member of "joinroom(temp,base64(member|time).hmac)" when one of the exchanged session keys signed it. */
    private static Long signer(String frame) {
        String sign = frame.substring(frame.lastIndexOf(',') + 1, frame.length() - 1);
        int dot = sign.indexOf('.');
        if (dot < 0) {
            return null;
        }
        try {
            String text = new String(java.util.Base64.getUrlDecoder().decode(sign.substring(0, dot)), StandardCharsets.UTF_8);
            for (String session : FrameworkRoutes.sessions.keySet()) {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(session.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                StringBuilder hex = new StringBuilder();
                for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                if (hex.toString().equals(sign.substring(dot + 1))) {
                    return Long.parseLong(text.split("\\|")[0]);
                }
            }
        } catch (Exception ignored) {
            // not a sign of this server's sessions
        }
        return null;
    }

    private static final class Frames extends SimpleChannelInboundHandler<TextWebSocketFrame> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
            Long member = frame.text().startsWith("joinroom(") ? signer(frame.text()) : null;
            if (member != null) {
                members.computeIfAbsent(member, k -> ConcurrentHashMap.newKeySet()).add(ctx.channel());
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            for (Set<Channel> sockets : members.values()) {
                sockets.remove(ctx.channel());
            }
            super.channelInactive(ctx);
        }
    }
}
