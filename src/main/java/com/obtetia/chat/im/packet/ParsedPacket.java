/*
 * Base for packets built from received bytes, accepting every header because isValid returns true.
 */
package com.obtetia.chat.im.packet;

import java.nio.ByteBuffer;

public abstract class ParsedPacket extends Packet {

	public ParsedPacket(ByteBuffer in, int length)
			throws PacketParseException {
		super(in, length);
	}

	@Override
	protected boolean isValid() {
		return true;
	}
}
