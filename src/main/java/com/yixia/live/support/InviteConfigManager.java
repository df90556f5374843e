/*
 * Fetches the invite-reward share configuration from the server and caches it as JSON in
 * preferences under "gameShareInfo", where ShareHelper reads it back. fetchInviteConfig returns at
 * once and the cache is written later from the request callback. A failed or empty response leaves
 * any earlier cached value in place.
 */
package com.yixia.live.support;

import com.google.gson.Gson;
import com.yixia.base.prefs.PreferenceHelper;

import tv.garvoza.play.bean.PopShopTipsBean;
import tv.garvoza.play.request.ConfigRequest;

public class InviteConfigManager {

    private InviteConfigManager() {
    }

    public static InviteConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 从服务器获取并缓存分享有礼活动的内容
     */
    public void fetchInviteConfig() {
        new ConfigRequest<PopShopTipsBean>() {

            @Override
            public void onFinish(boolean success, String message, PopShopTipsBean popShopTipsBean) {
                if (success && popShopTipsBean != null) {
                    if (popShopTipsBean.getZhw_invite_config() != null && success) {
                        Gson gson = new Gson();
                        // Only the zhw_invite_config part of the response is serialized and
                        // stored.
                        String shareInfoJson = gson.toJson(popShopTipsBean.getZhw_invite_config());
                        PreferenceHelper.getInstance().putString("gameShareInfo", shareInfoJson);
                    }
                }
            }
        }.start();
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * lazily and without explicit locking.
     */
    private static class SingletonHolder {
        public static final InviteConfigManager INSTANCE = new InviteConfigManager();
    }
}
