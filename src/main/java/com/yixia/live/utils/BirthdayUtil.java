/*
 * Static wrappers that pass a birthday in milliseconds straight to ChatBirthdayUtil, so this
 * screen computes age and star sign exactly as the chat does.
 */
package com.yixia.live.utils;

import com.yixia.privatechat.util.ChatBirthdayUtil;

/** Age and star sign from a birthday in milliseconds, as the chat computes them. */
public class BirthdayUtil {

    public static int getAge(long birthdayMillis) {
        return ChatBirthdayUtil.getAgeFromBirthday(birthdayMillis);
    }

    public static String getConstellation(long birthdayMillis) {
        return ChatBirthdayUtil.getStarFromTimeMillis(birthdayMillis);
    }
}
