/*
 * Outgoing packet whose body is the flag byte followed by the raw data bytes, sized so the base
 * class reserves exactly that much room.
 */
package com.obtetia.chat.im.packet.basic.outgoing;

import com.obtetia.chat.im.packet.OutgoingBasicPacket;

import java.nio.ByteBuffer;

/**
 * A director packet (command 600) from the client: a flag byte, then the data. With flag 6 it
 * acknowledges the packet whose timestamp it carries.
 */
public class AckOutPacket extends OutgoingBasicPacket {
    private final byte flag;
    private final byte[] data;

    public AckOutPacket(byte flag, byte[] data) {
        super((short) 600, false);
        this.flag = flag;
        this.data = data;
    }

    @Override
    public int computeLength(int payloadLength) {
        // Ignores the payload length passed in and sizes the body from its own fields: 8 data
        // bytes give a body of 9.
        return super.computeLength(1 + data.length);
    }

    @Override
    protected void writeBody(ByteBuffer out) {
        out.put(flag);
        out.put(data);
    }

    @Override
    public String getDescription() {
        return "Ack Packet";
    }
}
