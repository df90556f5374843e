/*
 * Shows a centred toast with a custom icon-and-text layout, reusing one static Toast across calls
 * and keeping the last message and show time in static fields.
 */
package com.yixia.support;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.commonlib.R;

public class ReportToast {

    protected static Toast toast = null;
    private static View toastView;
    private static TextView textView;
    private static ImageView imageView;
    private static String lastMessage;
    private static long lastShowTime = 0;
    private static long currentTime = 0;

    public static void show(Context context, String message, int resId) {
        if (context != null) {
            // The layout is inflated anew on every call and set on the shared toast. If its views
            // are not found, the toast's plain text is set instead.
            toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.report_toast_view, null);
            textView = (TextView) toastView.findViewById(R.id.report_txt);
            imageView = (ImageView) toastView.findViewById(R.id.report_imv);

            if (toast == null) toast = new Toast(context.getApplicationContext());

            currentTime = System.currentTimeMillis();

            if (toastView != null && textView != null && imageView != null) {
                toast.setView(toastView);
                textView.setText(message);
                imageView.setImageResource(resId);

                toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                toast.setText(message);
            }

            // A new message is always shown and remembered. A repeat of the last message is shown
            // only when the clock has moved forward since the previous call.
            if (message.equals(lastMessage)) {
                if (currentTime - lastShowTime > 0) {
                    toast.show();
                }
            } else {
                lastMessage = message;
                toast.show();
            }

            lastShowTime = currentTime;
        }
    }
}
