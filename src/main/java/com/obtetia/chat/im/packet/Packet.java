/*
 * Common state and contract for every packet: family, command, id, flags and version, plus the
 * abstract hooks that read and write the header, body and footer. Parsed packets are built by the
 * ByteBuffer constructor, which runs the hooks in a fixed order; outgoing packets use the field
 * constructor. For equals, two packets match when their family, command and id match.
 */
package com.obtetia.chat.im.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public abstract class Packet {

	protected static final ByteBuffer sharedBuffer = ByteBuffer
			.allocate(65535);

	protected char id;

	protected byte flags = 0x0B;

	protected short sequence;

	protected short version = 0x1;

	protected short command;
    protected byte family;

    protected byte subType;

    protected Packet() {
	}

	protected byte[] payload;

	/**
	 * The sequence argument is stored as id, and the sequence field is always set to 0.
	 */
	public Packet(byte family, byte subType, short command, char sequence) {
		super();
		this.sequence = 0;
		this.subType = subType;
        this.command = command;
        this.id = sequence;
        this.family = family;
    }

    /**
     * Calls the overridden hooks before any subclass field is initialised: readHeader, the isValid
     * check, readPayload into a separate wrapped buffer for parseBody, then readFooter. A
     * BufferUnderflowException from parseBody becomes a PacketParseException; one from the header
     * or footer reads is not converted.
     */
    protected Packet(ByteBuffer in, int length) throws PacketParseException {
		super();
		readHeader(in);
		if (!isValid()) {
			throw new PacketParseException("包头有误，抛弃该包: " + toString());
        }

        ByteBuffer record = ByteBuffer.wrap(readPayload(in, length));

		try {
			parseBody(record);
		} catch (BufferUnderflowException e) {
			throw new PacketParseException(e.getMessage());
		}
		readFooter(in);
	}

	@Override
	public String toString() {
		return "" + getDescription() + "" + (int) id;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof Packet) {
			Packet p = (Packet) obj;
            result = family == p.family && command == p.command
					&& id == p.id;
		} else {
			result = super.equals(obj);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return combine(id, command);
	}

	/**
	 * Puts id in the high 16 bits and command in the low 16; for example, id 5 and command 100
	 * give 0x00050064.
	 */
	public static int combine(char id, short cmd) {
		return (id << 16) | cmd;
	}

	protected abstract boolean isValid();

	protected abstract void parseBody(ByteBuffer bb)
			throws PacketParseException;

	public short getCommand() {
		return command;
	}

	public String getDescription() {
		return "Unknown Packet";
	}

	/**
	 * Sets bit 0x20 on the stored family as a side effect (for example, 2 becomes 0x22), so
	 * repeated calls return the same value.
	 */
	public byte getFamily() {
        family |= 0x20;
        return family;
	}

	protected abstract void readHeader(ByteBuffer in) throws PacketParseException;

	protected abstract byte[] readPayload(ByteBuffer bb, int length);

	protected abstract void readFooter(ByteBuffer in) throws PacketParseException;

	protected abstract int headerSize();

	protected abstract void writeHeader(ByteBuffer out);

	protected abstract int footerSize();

	public abstract int computeLength(int length);

	protected abstract void writeBody(ByteBuffer out);

	protected abstract void writeFooter(ByteBuffer out);

	protected abstract int payloadLength(int length);

    public byte getFlags() {
        return flags;
    }


    public void setFlags(byte flags) {
        this.flags = flags;
    }

	public short getVersion() {
        return version;
	}
}
