/*
 * A single shared holder whose handler exposes the current session and leaves a session by its id.
 */
package com.yixia.chat;

/**
 * Holds the chat handler of a running match voice session. Nothing in this app opens such a
 * session, so getChatHandler() answers null and callers skip leaving.
 */
public class XYChatHandlerUtils {
    private static final XYChatHandlerUtils INSTANCE = new XYChatHandlerUtils();
    private ChatHandler chatHandler;

    public static XYChatHandlerUtils getInstance() {
        return INSTANCE;
    }

    public ChatHandler getChatHandler() {
        return chatHandler;
    }

    public interface ChatHandler {
        Session getCurrentSession();

        /**
         * Takes the id of the session to leave, as found in Session.id.
         */
        void leave(String sessionId);
    }

    public static class Session {
        public String id;
    }
}
