/*
 * Base for outgoing packets of family 2, producing the same 16-byte header and 0x3 footer that
 * PacketParser expects. OutgoingPacket.write calls writeHeader, the subclass's writeBody,
 * writeFooter and then writeLength, which overwrites the placeholder at the start with the real
 * size. The timestamp set before writing goes into the header, and compress caches its result in
 * compressedBody.
 */
package com.obtetia.chat.im.packet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.GZIPOutputStream;

public abstract class OutgoingBasicPacket extends OutgoingPacket {
    /**
     * Once compress has filled this field, every later call returns it, whatever bytes are passed.
     */
    protected byte[] compressedBody;
    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    protected OutgoingBasicPacket(short command, boolean compressed) {
        // Family 2 goes out as 0x22 because getFamily sets bit 0x20; its low nibble is the 0x2
        // start tag that PacketParser checks.
        super((byte) 2, command, compressed);
    }

    protected boolean isValid() {
        return true;
    }

    protected byte[] readPayload(ByteBuffer bb, int length) {
        byte[] result = new byte[payloadLength(length)];
        bb.get(result);
        return result;
    }

    /**
     * Gzips src only once. An IOException leaves compressedBody null and returns null, so the next
     * call tries again.
     */
    protected byte[] compress(byte[] src) {
        if (compressedBody != null) return compressedBody;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] zip = null;
        try {
            GZIPOutputStream ungzip = new GZIPOutputStream(out);
            ungzip.write(src);
            ungzip.close();
            compressedBody = out.toByteArray();
            zip = compressedBody;
        } catch (IOException e) {
        }

        return zip;
    }

    @Override
    protected void writeLength(ByteBuffer b, int startPosition) {
        // Measures from startPosition to the current position, which is just past the footer, and
        // stores the result over the 0x30 placeholder. For a 10-byte body this is 16 + 10 + 1 =
        // 27, and the receiver reads it back as an unsigned char.
        int size = b.position() - startPosition;
        b.putShort(startPosition, (short) size);
    }

    public int computeLength(int payloadLength) {
        return headerSize() + footerSize()
                + payloadLength;
    }


    protected void readFooter(ByteBuffer in) throws PacketParseException {
        in.get();
    }

    @Override
    public String getDescription() {
        return "Unknown Outcoming Packet - Basic Family";
    }

    protected void writeHeader(ByteBuffer out) {
        out.putChar((char) 0x30);
        out.put(getFamily());
        out.putShort(command);
        out.put(getFlags());
        out.putShort(version);
        out.putLong(timestamp);
    }

    protected void writeFooter(ByteBuffer out) {
        out.put((byte) 3);
    }

    /**
     * Reading back skips flags and timestamp, so neither is restored from the buffer.
     */
    @Override
    protected void readHeader(ByteBuffer in) throws PacketParseException {
        in.getChar();
        family = in.get();
        command = in.getShort();
        in.get();
        version = in.getShort();
        in.getLong();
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

    @Override
    public String toString() {
        return "" + getDescription() + "" + (int) id;
    }
}
