/*
 * Base for providers that resolve a stream URL into a list of edge addresses or URLs. Subclasses
 * fill ips inside isAvailable(), so getIps() returns null until that has run, and afterwards it
 * returns the last result. All instances share one HTTP client with five-second connect, write and
 * read timeouts, built by the first constructor call.
 */
package tv.garvoza.play.cdn;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class CdnProvider {
    protected static OkHttpClient httpClient = null;
    protected String url;
    /**
     * Selects how subclasses resolve url: plain addresses, or full rtmp URLs.
     */
    protected boolean rtmp;
    protected String[] ips;

    public CdnProvider(boolean rtmp, String url) {
        this.rtmp = rtmp;
        this.url = url;
        // The check is repeated under the class lock so that two threads constructing providers at
        // once build only one client.
        if (httpClient == null) {
            synchronized (CdnProvider.class) {
                if (httpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(5, TimeUnit.SECONDS);
                    builder.writeTimeout(5, TimeUnit.SECONDS);
                    builder.readTimeout(5, TimeUnit.SECONDS);
                    httpClient = builder.build();
                }
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public String[] getIps() {
        return ips;
    }

    public abstract boolean isAvailable();
}
