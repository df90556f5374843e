/*
 * Plain holder set from the push message's fields. Only amount, duration, show and title have
 * getters; id, showBegin, url, showType and type are only set here.
 */
package tv.garvoza.play.bean.coupon;

/**
 * A coupon the anchor hands out in a live room (push op 39): its amount, how long it shows (ms),
 * when it starts showing, its page and title.
 */
public class CouponBean {
    private int amount;
    /**
     * An int of milliseconds tops out at Integer.MAX_VALUE, 2147483647 ms, which is about 24.8
     * days.
     */
    private int duration;
    private long id;
    private int show;
    private long showBegin;
    private String url;
    private String title;
    private int showType;
    private int type;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setShowBegin(long showBegin) {
        this.showBegin = showBegin;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
