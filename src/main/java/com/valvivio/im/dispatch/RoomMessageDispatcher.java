/*
 * Keeps the listeners for a live room's gift and entry messages under each room id, behind one
 * process-wide instance.
 */
package com.valvivio.im.dispatch;

import com.valvivio.im.listener.RoomMessageListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of the messages of a live room, by room id (scid).
 */
public class RoomMessageDispatcher {

    private static final RoomMessageDispatcher INSTANCE = new RoomMessageDispatcher();

    private final Map<String, List<RoomMessageListener>> listeners = new ConcurrentHashMap<>();

    public static RoomMessageDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * The first registration for a room creates its copy-on-write list, and adding a listener
     * already present does nothing, so each listener is kept once.
     */
    public void register(String scid, RoomMessageListener listener) {
        List<RoomMessageListener> list = listeners.get(scid);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(scid, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * A room with no list is ignored, and removing the last listener leaves an empty list in the
     * map.
     */
    public void unregister(String scid, RoomMessageListener listener) {
        List<RoomMessageListener> list = listeners.get(scid);
        if (list != null) {
            list.remove(listener);
        }
    }
}
