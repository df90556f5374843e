/*
 * A single centred text with an image above it, for an empty list; setNoContentPrompt sets both at
 * once.
 */
package com.yixia.live.view.member;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shown in place of an empty list: a picture and a line of text, centred. */
public class MemberEmptyCenterView extends LinearLayout {
    private final TextView promptView;

    public MemberEmptyCenterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        promptView = new TextView(context);
        promptView.setTextColor(Color.GRAY);
        promptView.setGravity(Gravity.CENTER);
        promptView.setCompoundDrawablePadding(12);
        addView(promptView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNoContentPrompt(int imageRes, String prompt) {
        // imageRes goes in the top drawable slot, so the picture sits 12 px above the text;
        // passing 0 removes the picture.
        promptView.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
        promptView.setText(prompt);
    }
}
