/*
 * Callback set for one room; onUserEnter also receives flags for showing an entry effect and for
 * showing the member's level.
 */
package com.valvivio.im.listener;

import com.valvivio.gift.bean.BaseGiftBean;
import com.valvivio.im.bean.UserBean;

/**
 * Messages of one live room: gifts shown, gifts received, members entering.
 */
public interface RoomMessageListener {
    void onGiftMessage(BaseGiftBean gift);

    void onGiftReceived(BaseGiftBean gift);

    void onUserEnter(UserBean user, boolean showEffect, boolean withLevel);
}
