/*
 * Parses the same way PingPacket does: the body is passed over unread, so frames of unhandled
 * commands still leave the buffer at the footer.
 */
package com.obtetia.chat.im.packet.common;

import com.obtetia.chat.im.packet.IncomingPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/** A frame of a command the client does not know, or one that failed to parse; its body is skipped. */
public class UnknownPacket extends IncomingPacket {
    public UnknownPacket(ByteBuffer buffer, int bodyLength) throws PacketParseException {
        super(buffer, bodyLength);
    }

    @Override
    protected void parseBody(ByteBuffer buffer) throws PacketParseException {
        // Sets the position to the limit minus the footer size; a limit of 30 with a 2-byte footer
        // puts the position at 28.
        buffer.position(buffer.limit() - footerSize());
    }
}
