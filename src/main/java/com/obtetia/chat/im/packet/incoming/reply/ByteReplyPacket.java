/*
 * Keeps an incoming packet body as an uncompressed byte array, which getData hands back unchanged.
 */
package com.obtetia.chat.im.packet.incoming.reply;

import com.obtetia.chat.im.packet.PacketParseException;
import com.obtetia.chat.im.packet.IncomingPacket;

import java.nio.ByteBuffer;

public class ByteReplyPacket extends IncomingPacket {
    private byte[] data;

    public ByteReplyPacket(ByteBuffer buffer, int bodyLength) throws PacketParseException {
        super(buffer, bodyLength);
    }

    @Override
    protected void parseBody(ByteBuffer buffer) throws PacketParseException {
        // Sizing by limit() means the body must run from position zero to the limit, or get throws
        // BufferUnderflowException.
        data = new byte[buffer.limit()];
        buffer.get(data);
    }

    public byte[] getData() {
        return data;
    }
}
