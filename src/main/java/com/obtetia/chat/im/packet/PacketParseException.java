/*
 * Checked exception that carries only a message; parse methods must declare it or catch it.
 */
package com.obtetia.chat.im.packet;

/** A frame that can't be read as the packet its header names. */
public class PacketParseException extends Exception {
    public PacketParseException(String message) {
        super(message);
    }
}
