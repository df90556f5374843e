/*
 * Gson fills this product. LiveSyceePayHalfActivity shows its coins and price and passes all three
 * fields to the pay screen.
 */
package tv.garvoza.play.bean;

/**
 * One gold-coin product on sale: its id, its price and the coins it buys.
 */
public class ProductBean {
    private int productid;
    private long price;
    private long goldcoin;

    public int getProductid() {
        return productid;
    }

    public long getPrice() {
        return price;
    }

    public long getGoldcoin() {
        return goldcoin;
    }
}
