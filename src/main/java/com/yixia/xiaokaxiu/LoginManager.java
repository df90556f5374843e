/*
 * Keeps the logged-in user as a static MemberModel, mirrored in PreferenceManager2 under
 * KEY_LOGIN_USER. loadCurrentUser reads and validates the stored user. refreshCurrentUser,
 * saveCurrentUser and getCurrentUser reread it without validation, and the remaining accessors
 * read only the cached field.
 */
package com.yixia.xiaokaxiu;

import android.text.TextUtils;

import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.xiaokaxiu.model.MemberModel;

public class LoginManager {

    public static boolean loggedInFlag = false;

    /**
     * 当前登录用户
     */
    public static MemberModel currentUser;
    public static double longitude;
    public static double latitude;

    /**
     * 是否已登录
     */
    public static boolean isLoggedIn() {
        // Logged in means a loaded user with a non-zero id.
        return currentUser != null && currentUser.memberid != 0;
    }

    public static void loadCurrentUser() {
        currentUser = PreferenceManager2.getInstance().getObject(
                "KEY_LOGIN_USER",
                MemberModel.class);
        // A stored user without a nickname is dropped from both memory and storage, so later loads
        // find nothing.
        if (!isUserValid(currentUser)) {
            currentUser = null;
            PreferenceManager2.getInstance().remove("KEY_LOGIN_USER");
        }
    }

    public static void refreshCurrentUser() {
        currentUser = PreferenceManager2.getInstance().getObject(
                "KEY_LOGIN_USER",
                MemberModel.class);
    }

    /**
     * Writes, then rereads, so currentUser comes from storage rather than directly from the
     * argument.
     */
    public static void saveCurrentUser(MemberModel user) {
        PreferenceManager2.getInstance().putObject("KEY_LOGIN_USER", user);
        refreshCurrentUser();
    }

    /**
     * 用户是否是合法的：必须要有nickname
     */
    public static boolean isUserValid(MemberModel user) {
        return (user != null && !TextUtils.isEmpty(user.getNickname()));
    }

    public static long getMemberId() {
        return currentUser != null ? currentUser.memberid : 0;
    }

    public static MemberModel getCurrentUser() {
        // Reloads from storage on every call, without the nickname check that loadCurrentUser
        // applies.
        refreshCurrentUser();
        return currentUser != null ? currentUser : null;
    }

}
