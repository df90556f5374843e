/*
 * Parses a login reply whose layout depends on the inherited version: version 1 stores a fixed
 * 32-byte block in data, and other versions copy the whole body into the inherited payload,
 * undecompressed.
 */
package com.obtetia.chat.im.packet.incoming.reply;

import com.obtetia.chat.im.packet.PacketParseException;
import com.obtetia.chat.im.packet.IncomingPacket;

import java.nio.ByteBuffer;

public class LoginReplyPacket extends IncomingPacket {
    private byte[] data;

    public LoginReplyPacket(ByteBuffer buffer, int bodyLength) throws PacketParseException {
        super(buffer, bodyLength);
    }

    @Override
    public String getDescription() {
        return "Login Reply Packet";
    }

    @Override
    protected void parseBody(ByteBuffer buffer) throws PacketParseException {
        // Version 1 carries a fixed 32-byte body; otherwise the whole buffer goes to the payload
        if (version == 1) {
            this.data = new byte[32];
            // A body shorter than 32 bytes throws BufferUnderflowException, and bytes past the
            // first 32 are left unread.
            buffer.get(this.data);
        } else {
            payload = new byte[buffer.limit()];
            buffer.get(this.payload);
        }
    }
}
