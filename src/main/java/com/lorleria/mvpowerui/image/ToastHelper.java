/*
 * Shows a short, vertically centred toast built from a custom layout holding the message. The last
 * toast is kept in a static field so each call cancels it before showing a new one. Callers reach
 * this through a lazily created shared instance.
 */
package com.lorleria.mvpowerui.image;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorleria.mvpowerui.R;

public class ToastHelper {

    private static Toast toast;
    private static ToastHelper instance;

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void showToast(Context context, String msg) {
        // Cancelling the previous toast makes rapid calls replace the message on screen instead of
        // queueing behind it.
        if (toast != null) {
            toast.cancel();
        }
        // Inflated with no parent, so the layout's root parameters are not applied.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.normal_toast_layout, null, false);
        TextView textView = (TextView) layoutView.findViewById(R.id.toast_tv);
        textView.setText(msg);
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layoutView);
        toast.show();
    }
}
