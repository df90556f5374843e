/*
 * Reads a logout-live reply body in full, replaces the copy with the inherited decompress output,
 * and returns it from getData.
 */
package com.obtetia.chat.im.packet.incoming.reply;

import com.obtetia.chat.im.packet.PacketParseException;
import com.obtetia.chat.im.packet.IncomingPacket;

import java.nio.ByteBuffer;

public class LogoutLiveReplyPacket extends IncomingPacket {
    private byte[] data;

    public LogoutLiveReplyPacket(ByteBuffer buffer, int bodyLength) throws PacketParseException {
        super(buffer, bodyLength);
    }

    @Override
    public String getDescription() {
        return "LogoutLive Reply Packet";
    }

    @Override
    protected void parseBody(ByteBuffer buffer) throws PacketParseException {
        // The copy spans position zero to the limit, so the buffer must not be partly consumed.
        data = new byte[buffer.limit()];
        buffer.get(data);
        data = decompress(data);
    }

    public byte[] getData() {
        return data;
    }
}
