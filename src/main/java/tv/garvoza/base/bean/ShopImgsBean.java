/*
 * Wraps one image string, img, which has a setter but no getter.
 */
package tv.garvoza.base.bean;

/**
 * One image of a shop product.
 */
public class ShopImgsBean {
    private String img;

    public void setImg(String img) {
        this.img = img;
    }
}
