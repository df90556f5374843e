/*
 * Outgoing heartbeat whose body is the single state byte given to the constructor.
 */
package com.obtetia.chat.im.packet.heartbeat;

import com.obtetia.chat.im.packet.OutgoingBasicPacket;

import java.nio.ByteBuffer;

/** The client's heartbeat (command 10, the ping): one state byte. */
public class HeartbeatOutPacket extends OutgoingBasicPacket {
    private final byte state;

    public HeartbeatOutPacket(byte state) {
        super((short) 10, false);
        this.state = state;
    }

    @Override
    public int computeLength(int payloadLength) {
        // The body is always one byte, whatever payload length is passed in, so the base class
        // sizes the frame for exactly that byte.
        return super.computeLength(1);
    }

    @Override
    protected void writeBody(ByteBuffer out) {
        out.put(state);
    }

    @Override
    public String getDescription() {
        return "Heartbeat Packet";
    }
}
