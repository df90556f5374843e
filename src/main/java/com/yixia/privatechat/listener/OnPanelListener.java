/*
 * A single method takes the new state as a flag, so opening and closing share one callback.
 */
package com.yixia.privatechat.listener;

/**
 * Told when the chat panel's extra area opens or closes.
 */
public interface OnPanelListener {
    void onPanelOpen(boolean open);
}
