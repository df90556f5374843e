/*
 * Compares the current MemberBean's level with the stored chat level limit before sending, and
 * shows a toast with the limit when it blocks.
 */
package com.yixia.privatechat.util;

import android.content.Context;

import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.base.toast.ToastUtil;
import com.yixia.privatechat.R;

import tv.garvoza.base.bean.MemberBean;

/**
 * Members below the chat level (setting "chat_level_limit", 0 = none) may not send in chats yet.
 */
public class LevelLimit {

    /** True (after telling the member) when the member may not send. */
    public static boolean levelLimit(Context context) {
        // With the default of 0, only a negative level would be blocked.
        int limit = PreferenceHelper.getInstance().getInt("chat_level_limit", 0);
        // The test is strictly below, so with a limit of 5, level 5 may send and level 4 is told
        // and blocked.
        if (MemberBean.getInstance().getLevel() < limit) {
            ToastUtil.show(context, context.getString(R.string.chat_level_limit_tips, limit));
            return true;
        }
        return false;
    }
}
