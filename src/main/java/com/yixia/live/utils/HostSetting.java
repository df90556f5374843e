/*
 * Keeps no state: resolve reads ApiConfig and the system property on every call, so a property
 * changed at run time takes effect on the next call.
 */
package com.yixia.live.utils;

import com.valvivio.framework.ApiConfig;

import java.net.URI;

/**
 * Points the hosts this area names in its code (the match WebSocket, the cover fallback) at this
 * machine: http(s) URLs go to the API server ApiConfig is set to (ApiConfig.SCHEME + ApiConfig.HOST),
 * ws/wss URLs to the socket server the system property {@value #SOCKET_PROPERTY} names (default
 * {@value #DEFAULT_SOCKET_SERVER}). The URL keeps its path behind a first path segment naming its own
 * host, so "wss://kingws.example" becomes "ws://127.0.0.1:18090/kingws.example".
 */
public final class HostSetting {
    public static final String SOCKET_PROPERTY = "yzb.socket.server";
    public static final String DEFAULT_SOCKET_SERVER = "ws://127.0.0.1:18090";

    private HostSetting() {
    }

    public static String resolve(String url) {
        URI original = URI.create(url);
        // Any scheme starting with "ws", so both ws and wss, picks the socket server; every other
        // scheme goes to the API server. The url must be absolute, since its scheme is
        // dereferenced.
        URI target = original.getScheme().startsWith("ws")
                ? URI.create(System.getProperty(SOCKET_PROPERTY, DEFAULT_SOCKET_SERVER))
                : URI.create(ApiConfig.SCHEME + ApiConfig.HOST);
        String path = original.getRawPath() == null ? "" : original.getRawPath();
        String query = original.getRawQuery() == null ? "" : "?" + original.getRawQuery();
        return target.getScheme() + "://" + target.getRawAuthority() + "/" + original.getHost() + path + query;
    }
}
