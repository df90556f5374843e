/*
 * Derives an age and a star-sign name from a birth time in milliseconds, both read in the default
 * calendar and time zone.
 */
package com.yixia.privatechat.util;

import java.util.Calendar;

/**
 * Age and star sign from a birthday in milliseconds.
 */
public class ChatBirthdayUtil {

    /**
     * Thirteen entries: index month holds the sign that ends in that month and index month+1 the
     * one that starts, so late December reaches the repeated entry at index 12.
     */
    private static final String[] STARS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** First day of the sign that starts in each month (January: Aquarius from the 20th, ...). */
    private static final int[] EDGES = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public static int getAgeFromBirthday(long birthdayMillis) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthdayMillis);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // A year is taken off while today's day-of-year is below the birth day-of-year; born on
        // day 200, with today on day 150 and 24 years apart, gives 23.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        // A birth time in the future clamps to 0.
        return Math.max(age, 0);
    }

    public static String getStarFromTimeMillis(long birthdayMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthdayMillis);
        int month = birth.get(Calendar.MONTH);
        int day = birth.get(Calendar.DAY_OF_MONTH);
        // On 15 March, month is 2 and 15 < EDGES[2] = 21, so the result is STARS[2]; on 25 March
        // it is STARS[3].
        return day < EDGES[month] ? STARS[month] : STARS[month + 1];
    }
}
