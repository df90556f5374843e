/*
 * Full-screen dark purple cover with a centred loading line and a back text in the top-left
 * corner. Tapping back calls the FoundLoadingListener when one is set; otherwise the tap does
 * nothing.
 */
package com.yixia.live.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.garvoza.live.R;

/** Covers the game page while it loads: a loading line and a back button. */
public class FoundLoadingView extends FrameLayout {

    public interface FoundLoadingListener {
        void onBack();
    }

    private FoundLoadingListener foundLoadingListener;

    public FoundLoadingView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x2B, 0x1B, 0x4D));
        // Clickable, so the cover takes touches itself and they never reach the views beneath it.
        setClickable(true);
        TextView loadingText = new TextView(context);
        loadingText.setText(R.string.live_game_loading);
        loadingText.setTextColor(Color.WHITE);
        addView(loadingText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView backView = new TextView(context);
        backView.setText(R.string.live_back);
        backView.setTextColor(Color.WHITE);
        backView.setPadding(24, 24, 24, 24);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so the listener can be set or replaced at any
                // point after construction.
                if (foundLoadingListener != null) {
                    foundLoadingListener.onBack();
                }
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }

    public void setFoundLoadingListener(FoundLoadingListener foundLoadingListener) {
        this.foundLoadingListener = foundLoadingListener;
    }
}
