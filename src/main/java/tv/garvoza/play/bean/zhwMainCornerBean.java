/*
 * Gson fills this corner entry. android_v is kept as the raw string, so any comparison with the
 * running version is up to the caller.
 */
package tv.garvoza.play.bean;

/**
 * The home screen's corner entry (zhw_main_corner): the app version it needs, its icon and its page.
 */
public class zhwMainCornerBean {
    private String android_v;
    private String image;
    private String url;

    public String getAndroid_v() {
        return android_v;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
