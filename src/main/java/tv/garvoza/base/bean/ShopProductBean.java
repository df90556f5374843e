/*
 * Product bean whose fields mirror the JSON keys; title, price and imgs can be read, and the rest
 * can only be set.
 */
package tv.garvoza.base.bean;

import java.util.List;

/**
 * A product the anchor shows in a live room.
 */
public class ShopProductBean {
    private String title;
    private String tburl;
    /**
     * price and goosCouponAmount are strings, kept as the text they arrive in with no numeric
     * parsing here.
     */
    private String price;
    /**
     * goodsHaveCoupon is an int flag; no constants are defined for its values.
     */
    private int goodsHaveCoupon;
    private String goosCouponAmount;
    private List<ShopImgsBean> imgs;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTburl(String tburl) {
        this.tburl = tburl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setGoodsHaveCoupon(int goodsHaveCoupon) {
        this.goodsHaveCoupon = goodsHaveCoupon;
    }

    public void setGoosCouponAmount(String goosCouponAmount) {
        this.goosCouponAmount = goosCouponAmount;
    }

    public List<ShopImgsBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ShopImgsBean> imgs) {
        this.imgs = imgs;
    }
}
