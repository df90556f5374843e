/*
 * Asks an edge-selection service for up to three edge addresses for the whole stream URL, passing
 * the URL and its type in request headers. Any network or HTTP failure is logged and treated as
 * unavailable.
 */
package tv.garvoza.play.cdn.provider;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import tv.garvoza.play.cdn.CdnProvider;

public class ChinanetCdnProvider extends CdnProvider {

    public ChinanetCdnProvider(boolean rtmp, String url) {
        super(rtmp, url);
    }

    @Override
    public boolean isAvailable() {
        String ipStr = queryEdgeIps(url);
        if (!TextUtils.isEmpty(ipStr)) {
            // The reply is newline-separated. split drops trailing empty strings, so a body of
            // only "\n" gives an empty array and the check below returns false.
            ips = ipStr.split("\n");
            if(ips.length > 0){
                return true;
            }
        }
        return false;
    }

    private String queryEdgeIps(String urls) {
        Request.Builder builder = new Request.Builder();
        builder.url("http://sdkoptedge.chinanetcenter.com");
        // Type code 3 is sent for rtmp streams and 1 otherwise; WS_RETIP_NUM asks for three
        // addresses.
        builder.addHeader("WS_URL_TYPE", rtmp ? "3" : "1");
        builder.addHeader("WS_RETIP_NUM", "3");
        builder.addHeader("WS_URL", urls);
        Request request = builder.build();
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // response stays null if execute() threw, so it is closed only when a call actually
            // returned.
            if (response != null) {
                response.close();
            }
        }
        return null;
    }
}
