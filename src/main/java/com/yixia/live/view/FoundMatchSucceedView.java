/*
 * Full-screen card for a found match. The constructor stacks a title, a 200 px avatar, a nickname
 * and a row of three buttons. startAnim reads the match stored by FindMatchAnimView, fills in the
 * texts and zooms the card in. Each button only forwards the match held since the last startAnim
 * to the SucceedListener set with setAnimEndListener.
 */
package com.yixia.live.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.bean.MatchSucceedBean;

import tv.garvoza.live.R;

/**
 * The member just found by FindMatchAnimView: avatar, nickname and the choices chat, like (sends
 * a game like, then the view goes) and close.
 */
public class FoundMatchSucceedView extends LinearLayout {

    /**
     * The buttons call these as follows: chat calls onChat with relation 0, like calls onLike and
     * then onDismiss in that order, and close calls onClose alone.
     */
    public interface SucceedListener {
        void onChat(MatchSucceedBean matchSucceedBean, int relation);

        void onLike(MatchSucceedBean matchSucceedBean);

        void onClose();

        void onDismiss();
    }

    private final SimpleDraweeView avatarView;
    private final TextView titleText;
    private final TextView nameText;
    private SucceedListener listener;
    /**
     * Taken from FindMatchAnimView.getLastMatch at each startAnim and passed to the chat and like
     * callbacks; null before the first startAnim.
     */
    private MatchSucceedBean match;

    public FoundMatchSucceedView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Black at alpha 0xCC dims what lies under the card, and setClickable keeps taps on the
        // card from reaching it.
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        setClickable(true);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(20);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        avatarView = new SimpleDraweeView(context);
        addView(avatarView, new LayoutParams(200, 200));
        nameText = new TextView(context);
        nameText.setTextColor(Color.WHITE);
        addView(nameText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addButton(buttons, R.string.live_chat, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // relation is always 0 from this view.
                    listener.onChat(match, 0);
                }
            }
        });
        addButton(buttons, R.string.live_like, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLike(match);
                    // onDismiss follows like straight away; close never calls onDismiss.
                    listener.onDismiss();
                }
            }
        });
        addButton(buttons, R.string.live_close, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    /**
     * Builds one orange text button with 12 px side margins and 24 px above, added to the row in
     * call order: chat, like, close.
     */
    private void addButton(LinearLayout parent, int text, OnClickListener click) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.rgb(0xFF, 0x8A, 0x00));
        button.setPadding(36, 18, 36, 18);
        button.setOnClickListener(click);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(12, 24, 12, 0);
        parent.addView(button, params);
    }

    public void setAnimEndListener(SucceedListener listener) {
        this.listener = listener;
    }

    /** Shows the count-th member found, as FindMatchAnimView fetched it. */
    public void startAnim(int count, String title) {
        // Reads the static match at call time, so it must run after FindMatchAnimView's MatchInfo
        // answer has stored it; count has no part in choosing which match is shown.
        match = FindMatchAnimView.getLastMatch();
        // A null or empty title falls back to the found text formatted with count, e.g. 2 for the
        // second match.
        titleText.setText(TextUtils.isEmpty(title) ? getContext().getString(R.string.live_match_found, count) : title);
        // Without a match or an enemy, the name and avatar keep what they showed before; the
        // avatar is also kept when the new URL is empty.
        if (match != null && match.getEnemy() != null) {
            nameText.setText(match.getEnemy().getNickName());
            if (!TextUtils.isEmpty(match.getEnemy().getAvatar())) {
                avatarView.setImageURI(match.getEnemy().getAvatar());
            }
        }
        // Zooms the whole card from half size to full about its centre in 300 ms.
        ScaleAnimation zoom = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoom.setDuration(300);
        startAnimation(zoom);
    }

    public void stopAnim() {
        clearAnimation();
    }
}
