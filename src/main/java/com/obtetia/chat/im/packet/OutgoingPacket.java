/*
 * Base for packets the client sends. Each instance takes the next value of a process-wide 16-bit
 * sequence as its id, and write lays out the header, body and footer before the subclass
 * back-patches the length.
 */
package com.obtetia.chat.im.packet;

import java.nio.ByteBuffer;
import java.util.Random;

public abstract class OutgoingPacket extends Packet {
  /**
   * Starts from a random value and wraps from 65535 to 0 in nextSequence; all outgoing packets
   * share this one counter. getRandom runs here, before the random field is declared, and that
   * field has no initializer, so the Random created now is kept.
   */
  protected static char lastSequence = (char) getRandom().nextInt();

    protected boolean compressed;
    private static Random random;

    public static Random getRandom() {
        if (random == null) {
            random = new Random();
        }
        return random;
    }
	protected int bodyOffset;
	protected int footerLength;

	public OutgoingPacket(byte family, short cmd, boolean compressed) {
		super(family, (byte) 0, cmd, nextSequence());
		this.compressed = compressed;

          bodyOffset = 3;
		footerLength = 1;
	}

	protected abstract void writeLength(ByteBuffer out, int startPosition);


    /**
     * writeLength must run last, because it measures how far the position has moved from
     * startPosition.
     */
    public void write(ByteBuffer out) {
        int startPosition = out.position();
        writeHeader(out);
		writeBody(out);
        writeFooter(out);
        writeLength(out, startPosition);
	}

	protected void parseBody(ByteBuffer bb) throws PacketParseException {
	}

    protected static char nextSequence() {
        lastSequence = (char) (lastSequence + 1);
        return lastSequence;
    }

    @Override
    public String getDescription() {
        return "Unknown Outcoming Packet";
    }

}
