/*
 * Exposes only a read accessor for goldcoins, which defaults to 0.
 */
package com.valvivio.gift.bean;

/**
 * A gift sent in a live room, with the diamond total it brings the room to.
 */
public class BaseGiftBean {
    private long goldcoins;

    public long getGoldcoins() {
        return goldcoins;
    }
}
