/*
 * Resolves the stream host through an HTTP DNS endpoint that returns semicolon-separated
 * addresses. For plain streams the addresses themselves are stored; for rtmp each address becomes
 * an rtmp URL that keeps the original host as a vhost query parameter. Failures of any kind are
 * logged and give null, so isAvailable() returns false.
 */
package tv.garvoza.play.cdn.provider;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;

import okhttp3.Request;
import okhttp3.Response;

import tv.garvoza.play.cdn.CdnProvider;

public class KsyunCdnProvider extends CdnProvider {
    public KsyunCdnProvider(boolean rtmp, String url) {
        super(rtmp, url);
    }


    @Override
    public boolean isAvailable() {
        ips = rtmp ? buildRtmpUrls(url) : fetchHttpIps(url);
        return ips != null
                && ips.length > 0;
    }

    private String[] fetchHttpIps(String url) {
        try {
            // Only the host part is looked up; a malformed URL throws and is caught below.
            String newUrl = new URL(url).getHost();
            String nodeUrl = queryDns(newUrl);
            if (!TextUtils.isEmpty(nodeUrl)) {
                return nodeUrl.split(";");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private String[] buildRtmpUrls(String url) {
        try {
            // The scheme is swapped to http because java.net.URL cannot parse rtmp URLs.
            String newUrl = new URL(url.replace("rtmp://", "http://")).getHost();
            String nodeUrl = queryDns(newUrl);
            if (TextUtils.isEmpty(nodeUrl)) {
                return null;
            }
            String[] ips = nodeUrl.split(";");
            if (ips.length <= 0) {
                return null;
            }
            String[] result = new String[ips.length];
            for (int i = 0; i < ips.length; i++) {
                result[i] = "rtmp://" + ips[i] + "/live?vhost=" + newUrl + "/" + url.substring(url.indexOf("live/") + 5);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String queryDns(String host) throws Exception {
        Request.Builder builder = new Request.Builder();
        builder.url("http://hdns.ksyun.com/d?dn=" + host);
        Request request = builder.build();
        // Exceptions from execute() and non-2xx statuses propagate to the caller, which catches
        // them; the response is always closed.
        Response response = httpClient.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
