/*
 * Splits a chat packet body into a one-byte flag and the content after it, and decompresses the
 * content unless the flag marks it as plain; getContent and isPlain then report the result.
 */
package com.obtetia.chat.im.packet.incoming.reply;

import com.obtetia.chat.im.packet.PacketParseException;
import com.obtetia.chat.im.packet.IncomingPacket;

import java.nio.ByteBuffer;

public class ChatPacket extends IncomingPacket {
    private boolean plain;
    private byte[] content;

    public ChatPacket(ByteBuffer buffer, int bodyLength) throws PacketParseException {
        super(buffer, bodyLength);
    }

    public byte[] getContent() {
        return content;
    }

    @Override
    protected void parseBody(ByteBuffer buffer) throws PacketParseException {
        // First byte flags whether the remaining content is plain (1) or needs decompressing
        byte flag = buffer.get();
        // Limit minus one leaves out the flag byte already read, so a 10-byte body yields 9
        // content bytes; an empty body fails on the flag read.
        byte[] remaining = new byte[buffer.limit() - 1];
        buffer.get(remaining);
        content = remaining;

        if (flag == 1) {
            plain = true;
        } else {
            plain = false;
            content = decompress(content);
        }
    }

    @Override
    public String getDescription() {
        return "chat packet";
    }

    public boolean isPlain() {
        return plain;
    }

}
