/*
 * Routes each received IM body to the listeners registered for its command id, converting the
 * bytes to the type each listener asks for. Listeners are kept per command in copy-on-write lists,
 * so a register or unregister call during a dispatch leaves the loop already running on its
 * snapshot.
 */
package com.valvivio.im.dispatch;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each message the IM session receives to the listeners registered for its command id. The
 * body (JSON text) is read into the class the listener names; String and byte[] get it as it is.
 */
public class MessageDispatcher {

    public interface MessageListener<T> {
        void onMessage(int cmdId, T message);

        Class<T> getMessageClass();
    }

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Map<Integer, List<MessageListener<?>>> listeners = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(int cmdId, MessageListener<?> listener) {
        List<MessageListener<?>> list = listeners.get(cmdId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(cmdId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(int cmdId, MessageListener<?> listener) {
        List<MessageListener<?>> list = listeners.get(cmdId);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Returns true when some listener took the message. */
    public boolean dispatch(int cmdId, byte[] body) {
        List<MessageListener<?>> list = listeners.get(cmdId);
        // True is returned whenever the command has at least one listener, even if every delivery
        // is skipped because the parsed object is null.
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (MessageListener<?> listener : list) {
            deliver(cmdId, body, listener);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(int cmdId, byte[] body, MessageListener<T> listener) {
        Class<T> type = listener.getMessageClass();
        Object message;
        // Class objects are compared with ==, which picks out the raw byte array and String cases;
        // any other requested type goes through Gson.
        if (type == byte[].class) {
            message = body;
        } else if (type == String.class) {
            message = new String(body, UTF8);
        } else {
            // Empty text makes Gson return null, so that listener is skipped; malformed JSON
            // throws out of dispatch, and the listeners after it get nothing.
            message = gson.fromJson(new String(body, UTF8), type);
        }
        if (message != null) {
            listener.onMessage(cmdId, (T) message);
        }
    }
}
