/*
 * Keeps the pending packet ids in a synchronized set, so acknowledgements may arrive from any
 * thread; acknowledge removes an id and reports whether it was present.
 */
package com.obtetia.chat.im.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The client's director packets (by timestamp) that the server has not acknowledged yet. */
public class AckTracker {
    private final Set<Long> pending = Collections.synchronizedSet(new HashSet<Long>());

    /** The server acknowledged the packet; false if it was not waiting. */
    public boolean acknowledge(Long packetId) {
        return pending.remove(packetId);
    }
}
