/*
 * openStream turns a parameter map into an encoded query and hands it to openStreamWithQuery,
 * which opens the connection and returns the body only for 2xx answers.
 */
package tv.garvoza.base.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP GETs; the caller reads and closes the answer stream.
 */
public class HttpUtil {

    public InputStream openStream(String url, Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                // Null values are skipped, and keys and values are URL-encoded as UTF-8, so a
                // space becomes + and & becomes %26.
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return openStreamWithQuery(url, query.toString());
    }

    public InputStream openStreamWithQuery(String url, String query) throws IOException {
        // A URL that already has ? gets the query after &: "/p?a=1" with "b=2" gives "/p?a=1&b=2";
        // an empty or null query leaves the URL unchanged.
        String full = query == null || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(full).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // Integer division accepts any 2xx code: 204 / 100 is 2 and passes, while 304 / 100 is 3
        // and throws with the code and the URL.
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + connection.getResponseCode() + " " + full);
        }
        return connection.getInputStream();
    }
}
