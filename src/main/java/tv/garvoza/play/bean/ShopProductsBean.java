/*
 * Gson fills it from the shop products answer. Field names follow the JSON keys, hence
 * product_link, and both stay null when missing.
 */
package tv.garvoza.play.bean;

import java.util.List;

import tv.garvoza.base.bean.ShopProductBean;

/**
 * The products a member shows in live rooms, and the link to the member's shop.
 */
public class ShopProductsBean {
    private List<ShopProductBean> product;
    private String product_link;

    public List<ShopProductBean> getProduct() {
        return product;
    }

    public String getProduct_link() {
        return product_link;
    }
}
