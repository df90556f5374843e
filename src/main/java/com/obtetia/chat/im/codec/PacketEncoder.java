/*
 * Serialises each OutgoingPacket into a heap ByteBuffer sized by its computeLength(0) and wraps
 * the written bytes as a Netty ByteBuf without copying. It then queues that buffer followed by an
 * empty one.
 */
package com.obtetia.chat.im.codec;

import com.obtetia.chat.im.log.ChatLog;
import com.obtetia.chat.im.packet.OutgoingPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.nio.ByteBuffer;
import java.util.List;

public class PacketEncoder extends MessageToMessageEncoder<OutgoingPacket> {
    @Override
    protected void encode(ChannelHandlerContext ctx, OutgoingPacket msg, List<Object> out)
            throws Exception {

        if(null != msg){
            try {
                // write fills the header, body and footer, then back-patches the length; if
                // anything throws, the catch below logs the message and nothing is added to out.
                ByteBuffer buff = ByteBuffer.allocate(msg.computeLength(0));
                buff.clear();
                msg.write(buff);
                buff.flip();

                out.add(Unpooled.wrappedBuffer(buff));
                // Every encoded packet is followed in out by a zero-length buffer.
                out.add(emptyBuffers()[0]);

                buff.clear();
            } catch (Exception e) {
                ChatLog.logError(e.getMessage());
            }
        }

    }

    /**
     * Builds a new one-element array holding a fresh zero-length wrapped buffer on each call.
     */
    public static ByteBuf[] emptyBuffers() {
        return new ByteBuf[] { Unpooled.wrappedBuffer(new byte[] {}) };
    }
}
