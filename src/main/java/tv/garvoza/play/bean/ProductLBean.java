/*
 * Wraps the product list Gson parses; list may be null, and callers check for that.
 */
package tv.garvoza.play.bean;

import java.util.List;

/**
 * The products of a pay channel.
 */
public class ProductLBean {
    private List<ProductBean> list;

    public List<ProductBean> getList() {
        return list;
    }
}
