/*
 * Calls a static reporting method of an optional app class by reflection, passing context, type
 * and id; if the class or method is absent or the call fails, the exception is dropped and nothing
 * happens.
 */
package com.valvivio.im.utils;

import android.content.Context;

import java.lang.reflect.Method;

public class UmengReporter {

    public static void reportToUmeng(Context context, String type, String id){
        try {
            Class umengUtilClass = Class.forName("com.yixia.live.utils.third.UmengUtil");
            if (umengUtilClass != null) {
                Method reportToUmengByType = umengUtilClass.getMethod("reportToUmengByType", Context.class, String.class, String.class);
                if (reportToUmengByType != null) {
                    reportToUmengByType.invoke(null, context, type, id);
                }
            }
        } catch (Exception e) {
        }
    }
}
