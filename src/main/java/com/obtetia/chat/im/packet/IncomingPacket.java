/*
 * Base for packets read from the server, fixing the wire layout the parser relies on: a 16-byte
 * header, the body, and a one-byte footer. The header holds length, family, command, flags,
 * version and timestamp. The Packet constructor drives readHeader, readPayload and readFooter in
 * that order, and decompress is available to subclasses for gzip bodies.
 */
package com.obtetia.chat.im.packet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

public abstract class IncomingPacket extends ParsedPacket {
  /**
   * Set by readHeader while the superclass constructor runs. The field has no initializer, so its
   * value survives; an initializer added here would run afterwards and wipe the value read from
   * the wire.
   */
  private long timestamp;
	public long getTimestamp() {
		return timestamp;
	}
  public IncomingPacket(ByteBuffer in, int length)
			throws PacketParseException {
		super(in, length);
	}

	protected void readHeader(ByteBuffer in) throws PacketParseException {
		// Skips the two-byte length that the parser has already checked. The reads total 2 + 1 + 2
		// + 1 + 2 + 8 = 16 bytes, matching headerSize.
		in.getChar();
		family = in.get();
		command = in.getShort();
		setFlags(in.get());
		version=in.getShort();
      timestamp=in.getLong();

	}

  protected void readFooter(ByteBuffer in) {
      in.get();
	}

  protected void writeHeader(ByteBuffer out) {
      out.putChar((char) 0x30);
      // getFamily sets bit 0x20 on the stored family before returning it, so family 2 is written
      // as 0x22.
      out.put(getFamily());
		out.putShort(command);
		out.put((byte)0);
		out.putShort(version);
      out.putLong(System.currentTimeMillis());
	}

	protected void writeBody(ByteBuffer out) {

	}

	protected void writeFooter(ByteBuffer out) {
      out.put((byte)3);
	}

	@Override
	public String getDescription() {
      return "Unknown Incoming Packet - 0x" + Integer.toHexString(command).toUpperCase();
	}

	protected byte[] readPayload(ByteBuffer bb, int length) {
      // For a total length of 27, this reads 27 - 16 - 1 = 10 body bytes from the current
      // position.
      byte[] result = new byte[payloadLength(length)];
		bb.get(result);
		return result;
	}

	public int computeLength(int payloadLength) {
      return payloadLength + 17;
	}

	protected int headerSize() {
      return 16;
	}

	protected int payloadLength(int totalLength) {
      return totalLength - 16 - 1;
	}

	protected int footerSize() {
      return 1;
	}

  /**
   * Gunzips origin in reads of up to 125 bytes until the end of the stream. It returns null if the
   * data is not valid gzip or reading fails, so callers must handle null.
   */
  protected byte[] decompress(byte[] origin) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ByteArrayInputStream in = new ByteArrayInputStream(origin);
      byte[] zip = null;
      try {
          GZIPInputStream ungzip = new GZIPInputStream(in);
          byte[] buffer = new byte[125];
          int n;
          while ((n = ungzip.read(buffer)) >= 0) {
              out.write(buffer, 0, n);
          }
          ungzip.close();
          out.close();
          zip = out.toByteArray();
      } catch (IOException e) {
      }
      return zip;
  }

}
