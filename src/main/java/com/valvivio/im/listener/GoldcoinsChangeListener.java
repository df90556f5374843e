/*
 * Single-method callback that receives a room's updated diamond count as a long.
 */
package com.valvivio.im.listener;

/**
 * Told the new diamond total of a live room.
 */
public interface GoldcoinsChangeListener {
    void onGoldcoins(long goldcoins);
}
