/*
 * Builder collects settings, and create builds a new Dialog each time: a vertical white list of
 * TextView rows placed at the bottom of the window. Items default to an empty array, and title and
 * cancel rows appear only when their text is set.
 */
package tv.garvoza.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices at the bottom of the screen: an optional title, the items, and an optional
 * cancel row. A click on an item goes to the OnItemClickListener with the item's index; cancel
 * closes the sheet.
 */
public class ActionSheetDialog {

    public interface OnItemClickListener {
        void onItemClick(Dialog dialog, View view, int position);
    }

    /**
     * Each setter stores one value, and create reads them all, so setters may be called in any
     * order before create.
     */
    public static class Builder {
        private final Context context;
        private CharSequence[] items = new CharSequence[0];
        private CharSequence title;
        private CharSequence cancelText;
        private int marginDp;
        private Integer itemTextColor;
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setCancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /** Space in dp on the left and right of the sheet. */
        public Builder setMargin(int marginDp) {
            this.marginDp = marginDp;
            return this;
        }

        public Builder setItemTextColor(int color) {
            this.itemTextColor = color;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, since Android rejects window feature requests once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout sheet = new LinearLayout(context);
            sheet.setOrientation(LinearLayout.VERTICAL);
            sheet.setBackgroundColor(Color.WHITE);
            if (title != null) {
                // The title row gets no click listener, so tapping it does nothing.
                sheet.addView(row(title, Color.GRAY, density));
            }
            for (int i = 0; i < items.length; i++) {
                // Items are black unless setItemTextColor was called, since a null Integer means
                // unset.
                TextView item = row(items[i], itemTextColor != null ? itemTextColor : Color.BLACK, density);
                // Captured per loop pass so each click reports its own index.
                final int position = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a listener set, the dialog stays open, and the listener must
                        // dismiss it. Without one, any item click simply closes the sheet.
                        if (listener != null) {
                            listener.onItemClick(dialog, v, position);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                sheet.addView(item);
            }
            if (cancelText != null) {
                TextView cancel = row(cancelText, Color.DKGRAY, density);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                sheet.addView(cancel);
            }
            dialog.setContentView(sheet);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // Example: 16 dp at density 3 gives 48 px of padding on each side of the sheet.
                int margin = (int) (marginDp * density);
                window.getDecorView().setPadding(margin, 0, margin, 0);
                // Set after setContentView so the window spans the screen width but only as tall
                // as the rows.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private TextView row(CharSequence text, int color, float density) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            // Example: 14 dp at density 2 gives 28 px on every side of each row.
            int padding = (int) (14 * density);
            view.setPadding(padding, padding, padding, padding);
            return view;
        }
    }
}
