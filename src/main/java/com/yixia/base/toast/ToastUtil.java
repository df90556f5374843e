/*
 * Both overloads drop a null context silently; the resource overload looks up the text and then
 * applies the empty-text check.
 */
package com.yixia.base.toast;

import android.content.Context;
import android.text.TextUtils;

import com.yixia.support.ToastHelper;

/**
 * Short toasts, shown through the app's one toast (ToastHelper). An empty text shows nothing.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        ToastHelper.showToastText(context, text);
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        // A resource whose string is empty shows nothing.
        show(context, context.getString(resId));
    }
}
