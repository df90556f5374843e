package com.yixia.live.utils;

import com.valvivio.framework.ApiConfig;

import java.net.URI;

/**
 * Points the hosts this area names in its code (the match WebSocket, the cover fallback) at the
 * API server ApiConfig is set to (ApiConfig.SCHEME + ApiConfig.HOST): the URL keeps its path
 * behind a first path segment naming its own host, so with the server "http://127.0.0.1:18089"
 * "wss://kingws.example" becomes "ws://127.0.0.1:18089/kingws.example".
 */
public final class HostSetting {

    private HostSetting() {
    }

    public static String resolve(String url) {
        URI original = URI.create(url);
        URI target = URI.create(ApiConfig.SCHEME + ApiConfig.HOST);
        String scheme = target.getScheme();
        if (original.getScheme().startsWith("ws")) {
            scheme = "https".equals(scheme) ? "wss" : "ws";
        }
        String path = original.getRawPath() == null ? "" : original.getRawPath();
        String query = original.getRawQuery() == null ? "" : "?" + original.getRawQuery();
        return scheme + "://" + target.getRawAuthority() + "/" + original.getHost() + path + query;
    }
}
