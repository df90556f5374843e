/*
 * Shows short text toasts, reusing one static Toast and remembering the last message and show
 * time. showToastResource and showToastText both route into showToast with a short duration.
 */
package com.yixia.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.commonlib.R;

public class ToastHelper {

    protected static Toast toast = null;
    private static View toastView;
    private static TextView textView;
    private static String lastMessage;
    private static long lastShowTime = 0;
    private static long currentTime = 0L;

    public static void showToast(Context context, String message, int duration) {
        if (context != null) {
            toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.gift_to_self_view, null);
            textView = (TextView) toastView.findViewById(R.id.toast_txt);

            // The first call creates a plain text toast with makeText and shows it, using the
            // given duration, or LENGTH_SHORT when it is zero or below. Later calls keep that
            // duration.
            if (toast == null) {
                int toastDuration = duration <= 0 ? Toast.LENGTH_SHORT : duration;

                toast = Toast.makeText(context.getApplicationContext(), message, toastDuration);
                toast.show();
                lastShowTime = System.currentTimeMillis();
            } else {
                currentTime = System.currentTimeMillis();

                // Later calls put a freshly inflated custom layout on the shared toast, falling
                // back to plain text when its text view is missing.
                if (toastView != null && textView != null) {
                    toast.setView(toastView);
                    textView.setText(message);
                } else {
                    toast.setText(message);
                }

                // A repeat of the last message appears only when the clock has advanced since the
                // previous call. A different message is always shown and remembered.
                if (message.equals(lastMessage)) {
                    if (currentTime - lastShowTime > 0) {
                        toast.show();
                    }
                } else {
                    lastMessage = message;
                    toast.show();
                }
            }

            lastShowTime = currentTime;
        }
    }

    public static void showToastResource(Context context, int message) {
        if (context != null) {
            showToastText(context, context.getApplicationContext().getString(message));
        }
    }

    public static void showToastText(Context context, String message) {
        if (context != null) {
            showToast(context, message, Toast.LENGTH_SHORT);
        }
    }

}
