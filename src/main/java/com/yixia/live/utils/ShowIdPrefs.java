/*
 * Keeps a per-member "show id" flag in the private preference file "showId", keyed by the current
 * member's id. The flag reads true until disableShowId stores false for that member, and other
 * members keep their own entries.
 */
package com.yixia.live.utils;

import static android.content.Context.MODE_PRIVATE;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AppContextHolder;

public class ShowIdPrefs {
    public static boolean shouldShowId() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("showId",
                MODE_PRIVATE).getBoolean(String.valueOf(MemberBean.getInstance().getMemberid()),
                true);
    }

    public static void disableShowId() {
        AppContextHolder.getInstance().getContext().getSharedPreferences("showId",
                MODE_PRIVATE).edit().putBoolean(
                String.valueOf(MemberBean.getInstance().getMemberid()), false).commit();
    }
}
