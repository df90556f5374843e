/*
 * Keeps a list of listeners for diamond-total changes under each room id, shared through one
 * process-wide instance.
 */
package com.valvivio.im.dispatch;

import com.valvivio.im.listener.GoldcoinsChangeListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of the diamond totals of a live room, by room id (scid).
 */
public class GoldcoinsDispatcher {

    private static final GoldcoinsDispatcher INSTANCE = new GoldcoinsDispatcher();

    private final Map<String, List<GoldcoinsChangeListener>> listeners = new ConcurrentHashMap<>();

    public static GoldcoinsDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * The room's copy-on-write list is created on first registration, and a listener already
     * present is not added again, so calling register twice leaves one entry.
     */
    public void register(String scid, GoldcoinsChangeListener listener) {
        List<GoldcoinsChangeListener> list = listeners.get(scid);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(scid, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * Unknown room ids are ignored, and a list that has been emptied stays in the map under its
     * room id.
     */
    public void unregister(String scid, GoldcoinsChangeListener listener) {
        List<GoldcoinsChangeListener> list = listeners.get(scid);
        if (list != null) {
            list.remove(listener);
        }
    }
}
