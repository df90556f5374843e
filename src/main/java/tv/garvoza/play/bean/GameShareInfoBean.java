/*
 * Read-only holder that Gson fills with the share title, description and link; missing fields stay
 * null.
 */
package tv.garvoza.play.bean;

/**
 * The invite-share text and page (zhw_invite_config).
 */
public class GameShareInfoBean {
    private String title;
    private String desc;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
