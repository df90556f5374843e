/*
 * Resolves a stream host through HTTPDNS nodes listed in the app config, trying each node in order
 * until one answers with parsable JSON. For plain streams isAvailable() stores the raw addresses;
 * for rtmp it stores full URLs with each address placed in front of the original host.
 */
package tv.garvoza.play.cdn.provider;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;

import okhttp3.Request;
import okhttp3.Response;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.play.bean.AlCdnBean;
import tv.garvoza.play.cdn.CdnProvider;

public class AliCdnProvider extends CdnProvider {

    /**
     * Index of the next node to try. It is an instance field, so it carries over between calls,
     * and it is reset to 0 only after a successful parse.
     */
    int retryIndex = 0;

    public AliCdnProvider(boolean rtmp, String url) {
        super(rtmp, url);
    }

    @Override
    public boolean isAvailable() {
        ips = rtmp ? buildRtmpUrls(url) : fetchAliIps(url);
        return ips != null
                && ips.length > 0;
    }

    private String[] fetchAliIps(String url) {
        // With no configured nodes no lookup is made and the result is null.
        if (APPConfigBean.getInstance().getAliNgbIps() == null ||
                APPConfigBean.getInstance().getAliNgbIps().size() < 1) {
            return null;
        }
        while (retryIndex < APPConfigBean.getInstance().getAliNgbIps().size()){
            try {
                // The scheme is swapped to http because java.net.URL does not parse rtmp URLs;
                // only the host is sent to the node.
                String newUrl = new URL(url.replace("rtmp://", "http://")).getHost();
                String nodeUrl = queryAliNode(newUrl, APPConfigBean.getInstance().getAliNgbIps().get(retryIndex));
                // An empty body counts as a failed node, the same as a thrown exception, and moves
                // on to the next one.
                if(TextUtils.isEmpty(nodeUrl)){
                    retryIndex++;
                    continue;
                }
                Type type = new TypeToken<AlCdnBean>() {
                }.getType();
                retryIndex = 0;
                AlCdnBean alResultBean = new Gson().fromJson(nodeUrl, type);
                // A body that Gson maps to null throws here and is caught, so the loop tries the
                // next node.
                return alResultBean.getIps();
            } catch (Exception e) {
                e.printStackTrace();
                retryIndex++;
            }
        }
        return null;
    }

    private String[] buildRtmpUrls(String url) {
        String[] ips = fetchAliIps(url);
        if (ips == null) {
            return null;
        }
        for (int i = 0; i < ips.length; i++) {
            String ip = ips[i];
            ips[i] = url.substring(0, url.indexOf("//") + 2) + ip + "/" + url.substring(url.indexOf("//") + 2, url.length());
        }
        return ips;
    }

    private String queryAliNode(String url, String node) throws Exception {
        String qUrl = "http://" + node + "/YOUR_HTTPDNS_ACCOUNT_ID/d?host=";
        Request.Builder builder = new Request.Builder();
        builder.url(qUrl + url);
        Request request = builder.build();
        // A non-2xx reply throws, and the response is closed in every case.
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
