/*
 * Outgoing text packet that encodes the string once, in the constructor, so the length it reports
 * and the bytes it writes always match.
 */
package com.obtetia.chat.im.packet.basic.outgoing;

import com.obtetia.chat.im.packet.OutgoingBasicPacket;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/** A text from the client (command 20): the UTF-8 bytes of the text. */
public class TextMessageOutPacket extends OutgoingBasicPacket {
    private final byte[] text;

    public TextMessageOutPacket(String text) {
        super((short) 20, false);
        // The length counts UTF-8 bytes, not characters, so "é" counts as two; a null text throws
        // here.
        this.text = text.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public int computeLength(int payloadLength) {
        return super.computeLength(text.length);
    }

    @Override
    protected void writeBody(ByteBuffer out) {
        out.put(text);
    }

    @Override
    public String getDescription() {
        return "Text Message Packet";
    }
}
