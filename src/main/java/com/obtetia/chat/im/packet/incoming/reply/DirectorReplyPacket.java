/*
 * Splits a director reply body into a leading one-byte code and the bytes after it; getCode and
 * getBody expose them without decompression.
 */
package com.obtetia.chat.im.packet.incoming.reply;

import com.obtetia.chat.im.packet.PacketParseException;
import com.obtetia.chat.im.packet.IncomingPacket;

import java.nio.ByteBuffer;

public class DirectorReplyPacket extends IncomingPacket {
    private byte code;
    private byte[] body;


    public DirectorReplyPacket(ByteBuffer buffer, int bodyLength) throws PacketParseException {
        super(buffer, bodyLength);
    }

    public byte getCode() {
        return code;
    }

    public byte[] getBody() {
        return body;
    }

    @Override
    protected void parseBody(ByteBuffer buffer) throws PacketParseException {
        this.code = buffer.get();
        // With a 5-byte body, code takes byte 0 and body gets the other 4 bytes; an empty body
        // throws on the code read.
        this.body = new byte[buffer.limit() - 1];
        buffer.get(this.body);
    }

    @Override
    public String getDescription() {
        return "DirectorReplyPacket";
    }
}
