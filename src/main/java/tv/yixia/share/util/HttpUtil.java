/*
 * Sends a URL-encoded form by POST through HttpURLConnection and returns the reply body as UTF-8
 * text. Any exception returns null, including a 15-second connect or read timeout. The connection
 * is disconnected in finally on every path.
 */
package tv.yixia.share.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form and answers the body, or null when the post failed.
 */
public class HttpUtil {

    public static String post(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with null values are left out of the form; a map iterating a=1, b=null,
                // c="x y" becomes a=1&c=x+y.
                if (entry.getValue() == null) {
                    continue;
                }
                // The & goes before every pair except the first, so a map with only null values
                // sends an empty body.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // A status outside 2xx reads the error stream instead, so an error page is also
            // returned as the body; for example, 404 / 100 is 4, not 2.
            InputStream in = connection.getResponseCode() / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            // The error stream can be null when the server sent no body.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end; the buffer is never empty, so 0 does not come back
            // either.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
