/*
 * Adds the popular flag to the gift; it defaults to false and has no setter.
 */
package com.valvivio.gift.bean;

/**
 * A gift that came over the IM session; popular gifts (free ones) leave the diamond total alone.
 */
public class IMGiftBean extends BaseGiftBean {
    private boolean popular;

    public boolean isPopular() {
        return popular;
    }
}
