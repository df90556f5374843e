/*
 * Carries the fields of one product as strings, plus an int purchase count, through plain getters
 * and setters. The productid field is used only as an invalid marker: setProductInvalid stores the
 * sentinel -10000 and isProductInvalid tests for it. No method in this class sets productid to any
 * other value, so a bean is either unmarked (null) or marked invalid.
 */
package com.yixia.privatechat.bean;

public class ProductBean {

    /**
     * Sentinel held in productid to flag this product as invalid; it is compared by value after
     * unboxing.
     */
    private static final int INVALID_PRODUCT_ID = -10000;

    private String gid;
    private String name;
    private String title;
    private String gtype;
    private String gurl;
    private String cover;
    private String orders;
    private String visible;
    /**
     * Boxed so that null can mean the product was never marked, separate from the sentinel.
     */
    private Integer productid;

    private String create_time;
    private String update_time;

    private String land;//横屏竖屏
    /**
     * A primitive, so a bean whose count was never set reports 0.
     */
    private int num;//可购买数量
    private String gameAppid;//当前游戏AppId
    private String cover_chat;//私密群聊礼物

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setGurl(String gurl) {
        this.gurl = gurl;
    }

    public String getGurl() {
        return gurl;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getOrders() {
        return orders;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getVisible() {
        return visible;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setLand(String land) {
        this.land = land;
    }

    public String getLand() {
        return land;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public String getGtype() {
        return gtype;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getGameAppid() {
        return gameAppid;
    }

    public void setGameAppid(String gameAppid) {
        this.gameAppid = gameAppid;
    }

    public void setProductInvalid(){
        this.productid =INVALID_PRODUCT_ID;
    }

    /**
     * A null productid (never marked) is not invalid.
     */
    public boolean isProductInvalid (){
        // The null check must come first: comparing a null Integer with an int unboxes it and
        // would throw a NullPointerException.
        return productid != null && productid ==INVALID_PRODUCT_ID;
    }

    public String getCover_chat() {
        return cover_chat;
    }

    public void setCover_chat(String cover_chat) {
        this.cover_chat = cover_chat;
    }
}
