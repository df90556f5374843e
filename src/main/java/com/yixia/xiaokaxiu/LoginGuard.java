/*
 * Gates actions behind login by checking LoginManager.currentUser. When nobody is logged in, it
 * opens a login screen for result from an Activity or a Fragment. That screen is LoginActivity
 * normally and CheckAuthActivity when AppFlags.sdkMode is set. Both gate methods share
 * lastPromptTime, so prompts from either one are throttled together.
 */
package com.yixia.xiaokaxiu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.yixia.xiaokaxiu.model.MemberModel;

public class LoginGuard extends LoginManager {

    /**
     * Time in milliseconds of the last prompt attempt; starting at 0 lets the first check prompt.
     */
    private static long lastPromptTime = 0L;

    /**
     * 是否是用户
     *
     * @param user 用户
     */
    public static boolean isMember(MemberModel user) {
        // Any id above 0 counts as a member; null, 0 or a negative id does not.
        return user != null && user.memberid > 0;
    }

    /**
     * 要求登录授权，如果未登录则弹出登录页
     *
     * @param context     Context
     * @param requestCode Login RequestCode
     * @return true|已登录，false|未登录
     */
    public static Boolean requireLogin(Context context, int requestCode) {
        // A negative id counts as logged out here, while LoginManager.isLoggedIn rejects only 0.
        if (currentUser == null || currentUser.memberid <= 0) {
            // 未登录
            if ((System.currentTimeMillis() - lastPromptTime > 1500)) {
                // 给出Prompt的时间
                if (context instanceof Activity) {

                    if (!AppFlags.sdkMode)
                        ((Activity) context).startActivityForResult(new Intent()
                                        .setClassName(context,
                                                "com.yixia.xiaokaxiu.controllers.activity.login.LoginActivity"),
                                requestCode);
                    else
                        ((Activity) context).startActivityForResult(new Intent()
                                        .setClassName(context, "com.yixia.auth.CheckAuthActivity"),
                                requestCode);
                }
                // Recorded after every attempt, including when context is not an Activity and no
                // screen opened, so calls within the next 1500 ms only return false.
                lastPromptTime = System.currentTimeMillis();
            }
            return false;
        }
        // 已登录
        return true;
    }

    /**
     * 要求登录授权，如果未登录则弹出登录页
     * 专为fragment设计
     *
     * @return true|已登录，false|未登录
     */
    public static Boolean requireLoginFragment(Fragment context, int requestCode) {
        if (currentUser == null || currentUser.memberid <= 0) {
            // 未登录
            if ((System.currentTimeMillis() - lastPromptTime > 1500)) {
                // 给出Prompt的时间
                if (context instanceof Fragment) {

                    // The instanceof check above fails only for a null fragment; the result is
                    // delivered to this fragment's onActivityResult with requestCode.
                    if (!AppFlags.sdkMode)
                        context.startActivityForResult(new Intent()
                                        .setClassName(context.getContext(),
                                                "com.yixia.xiaokaxiu.controllers.activity.login.LoginActivity"),
                                requestCode);
                    else
                        context.startActivityForResult(new Intent()
                                        .setClassName(context.getContext(),
                                                "com.yixia.auth.CheckAuthActivity"),
                                requestCode);
                }
                lastPromptTime = System.currentTimeMillis();
            }
            return false;
        }
        // 已登录
        return true;
    }
}
