/*
 * Gson fills ips from the lookup answer; the field is null when the answer has none.
 */
package tv.garvoza.play.bean;

/**
 * Answer of the Ali HTTPDNS lookup: the edge addresses for a host.
 */
public class AlCdnBean {
    private String[] ips;

    public String[] getIps() {
        return ips;
    }
}
