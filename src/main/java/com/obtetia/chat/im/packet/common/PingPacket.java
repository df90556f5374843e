/*
 * Incoming ping that reads nothing from its body.
 */
package com.obtetia.chat.im.packet.common;

import com.obtetia.chat.im.packet.IncomingPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/** The server's ping (command 10); its body is skipped. */
public class PingPacket extends IncomingPacket {
    public PingPacket(ByteBuffer buffer, int bodyLength) throws PacketParseException {
        super(buffer, bodyLength);
    }

    @Override
    protected void parseBody(ByteBuffer buffer) throws PacketParseException {
        // Jumps to the start of the footer, just before the buffer's limit, so only the footer
        // bytes remain unread after the skipped body.
        buffer.position(buffer.limit() - footerSize());
    }
}
