/*
 * Fixed connection target and idle timeouts for ChatSession; the host, port and sdk code are set
 * only in the constructor.
 */
package com.obtetia.chat.im.client;

/**
 * Where a chat session connects and how it keeps alive. The sdk code goes out as the timestamp of
 * each heartbeat.
 */
public class ChatConfig {
    private final String host;
    private final int port;
    private final long sdkCode;
    /**
     * Seconds without a read (60) or a write (20) before the session's IdleStateHandler fires an
     * idle event; there are no setters, so these values always apply.
     */
    private int readIdleSeconds = 60;
    private int writeIdleSeconds = 20;

    public ChatConfig(String host, int port, long sdkCode) {
        this.host = host;
        this.port = port;
        this.sdkCode = sdkCode;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public long getSdkCode() {
        return sdkCode;
    }

    public int getReadIdleSeconds() {
        return readIdleSeconds;
    }

    public int getWriteIdleSeconds() {
        return writeIdleSeconds;
    }
}
