/*
 * Turns each inbound Netty ByteBuf into one parsed packet. It copies the bytes into a heap
 * ByteBuffer, lets a new PacketParser check the length prefix and the start and end tags, and
 * passes the parsed object on to the next handler.
 */
package com.obtetia.chat.im.codec;

import com.obtetia.chat.im.log.ChatLog;
import com.obtetia.chat.im.packet.PacketParser;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.nio.ByteBuffer;
import java.util.List;

public class PacketDecoder extends MessageToMessageDecoder<ByteBuf> {
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in,
                          List<Object> out) throws Exception {
        try {
            ByteBuffer buff = ByteBuffer.allocate(in.readableBytes());
            // getBytes with the absolute index 0 copies from the start of the ByteBuf without
            // moving its reader index, and the superclass releases the ByteBuf once decode
            // returns.
            in.getBytes(0, buff);
            buff.flip();

            PacketParser parser = new PacketParser();
            // Input that fails the check adds nothing to out, so the frame is dropped without
            // notice; parse is handed every remaining byte, not the length prefix.
            if (parser.isValidPacket(buff)) {
                out.add(parser.parse(buff, buff.limit() - buff.position()));

            }
            buff.clear();
        } catch (Exception e) {
            // Any failure is logged only while ChatLog debugging is on, and nothing is emitted for
            // the frame.
            ChatLog.logError(e.getMessage());
        }
    }

}
