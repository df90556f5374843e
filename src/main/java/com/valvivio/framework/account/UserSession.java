/*
 * Keeps the current member in a static cache backed by the "member" preference, stored as JSON.
 * getMember loads it lazily and falls back to an empty MineBean, so it never returns null.
 * setMember and clearMember update the cache, the YiXiaSDK credentials and the preference
 * together.
 */
package com.valvivio.framework.account;

import com.google.gson.Gson;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.json.GsonProvider;
import com.yixia.base.prefs.PreferenceHelper;
import com.valvivio.framework.bean.MineBean;

public class UserSession {
    private static MineBean cachedMember;

    public static synchronized MineBean getMember() {
        if (cachedMember == null) {
            // The "{}" default makes a missing preference parse to an empty MineBean rather than
            // null.
            String json = PreferenceHelper.getInstance().getString("member", "{}");
            cachedMember = GsonProvider.getGson().fromJson(json, MineBean.class);
        }

        // Gson returns null for some inputs, such as an empty string or the JSON "null"; this
        // fallback keeps every caller free of null checks.
        if (cachedMember == null) {
            cachedMember = new MineBean();
        }

        return cachedMember;
    }

    public static boolean isLoggedIn() {
        return getMember().getId() > 0L;
    }

    /**
     * The cache is replaced first, so getMember returns the new member even before the preference
     * write finishes.
     */
    public static void setMember(MineBean member) {
        UserSession.cachedMember = member;
        YiXiaSDK.setMemberAndAccessToken(String.valueOf(member.getId()), member.getAccessToken());
        Gson gson = new Gson();
        PreferenceHelper.getInstance().putString("member", gson.toJson(member));
    }

    public static void clearMember() {
        cachedMember = new MineBean();
        YiXiaSDK.setMemberAndAccessToken("", "");
        PreferenceHelper.getInstance().remove("member");
    }
}
