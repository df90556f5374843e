/*
 * Collects request headers in the order they are set and copies them onto an HttpURLConnection;
 * init and reset both clear them between requests.
 */
package com.yixia.upload.api;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers of the next PUT: set one by one, applied to a connection, then reset.
 */
public class ConnectionHelper {

    /**
     * The linked map keeps setting order; setting a name twice keeps the newer value in the first
     * place.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void init() {
        headers.clear();
    }

    public void reset() {
        headers.clear();
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Content-Length also fixes the streaming length, so the body is not buffered. */
    public void applyHeaders(HttpURLConnection connection) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if ("Content-Length".equals(header.getKey())) {
                // This must happen before the connection connects; a non-numeric Content-Length
                // throws NumberFormatException.
                connection.setFixedLengthStreamingMode(Long.parseLong(header.getValue()));
            }
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
    }
}
