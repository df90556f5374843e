/*
 * Read-only slide data that Gson fills; image and url stay null if the server omits them.
 */
package tv.garvoza.play.bean;

/**
 * One slide of the home screen's banner: its picture and the page it leads to.
 */
public class SliderBean {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
