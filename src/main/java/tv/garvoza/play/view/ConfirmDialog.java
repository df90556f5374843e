/*
 * Lays out a platform Dialog in code from the builder's values: a white vertical panel holding the
 * message above a row of two equal buttons. The builder collects texts, colour resources,
 * cancelability and the listener, and build() creates the dialog. showDialog and dismissDialog
 * then drive it, and release closes it only while it is showing. A button click only calls the
 * listener; nothing here dismisses the dialog on a click, so the listener has to do that.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with two answers: the message and a left and a right button whose clicks go to the
 * DialogListener. Colours are colour resources (the title colour serves a title, which these
 * dialogs have none of).
 */
public class ConfirmDialog {
    /**
     * Made once in the constructor; every method of this class acts on this one dialog.
     */
    private final Dialog dialog;

    public interface DialogListener {
        void onLeftClick(View v);

        void onRightClick(View v);
    }

    private ConfirmDialog(final DialogBuilder builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        // The title feature is turned off before setContentView, since the platform only accepts
        // window features before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(builder.cancelable);
        float density = context.getResources().getDisplayMetrics().density;
        // Padding is 16 dp converted to pixels, for example 48 px at density 3. The buttons get
        // half of it above and below.
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView message = text(context, builder.message, builder.messageColor, Color.DKGRAY);
        message.setPadding(0, padding, 0, padding);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView left = text(context, builder.leftText, builder.leftTextColor, Color.DKGRAY);
        TextView right = text(context, builder.rightText, builder.rightTextColor, Color.BLACK);
        right.setBackgroundColor(Color.rgb(0xF5, 0xA6, 0x23));
        left.setPadding(0, padding / 2, 0, padding / 2);
        right.setPadding(0, padding / 2, 0, padding / 2);
        // Width 0 with weight 1 on both buttons makes them split the row equally, whatever their
        // text.
        buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read from the builder at click time, so a setListener call made
                // after build() still takes effect. With no listener, clicks do nothing.
                if (builder.listener != null) {
                    builder.listener.onLeftClick(v);
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.listener != null) {
                    builder.listener.onRightClick(v);
                }
            }
        });
        dialog.setContentView(root);
    }

    private static TextView text(Context context, String text, int colorRes, int fallback) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // A colour resource id of 0 means unset, so the fallback colour is used; for example, an
        // unset right-button colour gives black text.
        view.setTextColor(colorRes != 0 ? context.getResources().getColor(colorRes) : fallback);
        return view;
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /** Closes the dialog for good, e.g. when its screen goes away. */
    public void release() {
        // Dismisses only a dialog that is showing, so it can be called in any state.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static class DialogBuilder {
        private final Context context;
        private int titleColor;
        private String message;
        private int messageColor;
        /**
         * Defaults to true, so the back key cancels the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;
        private String leftText;
        private int leftTextColor;
        private String rightText;
        private int rightTextColor;
        private DialogListener listener;

        /**
         * Every setter stores one value and returns the builder for chaining. Unset colours stay 0
         * and unset texts stay null.
         */
        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitleColor(int colorRes) {
            this.titleColor = colorRes;
            return this;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setMessageColor(int colorRes) {
            this.messageColor = colorRes;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public DialogBuilder setLeftTextColor(int colorRes) {
            this.leftTextColor = colorRes;
            return this;
        }

        public DialogBuilder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public DialogBuilder setRightTextColor(int colorRes) {
            this.rightTextColor = colorRes;
            return this;
        }

        public DialogBuilder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new ConfirmDialog, with its own Dialog, from the builder's current
         * values.
         */
        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
