/*
 * Builds a title bar in code, without a layout file: three TextViews in a RelativeLayout, with
 * back on the left, the title centred and an action on the right. Clicks on the two side views go
 * to one BackHeadListener, which is read at click time, so a listener set or replaced later still
 * gets them. With no listener, clicks do nothing. setValue fills the title and the right button in
 * one call.
 */
package tv.yixia.login.register.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar: a back button on the left, the title in the middle and an optional right button.
 */
public class BackHeadView extends RelativeLayout {
    private final TextView backView;
    private final TextView titleView;
    private final TextView rightView;
    private BackHeadListener listener;

    public BackHeadView(Context context) {
        this(context, null);
    }

    public BackHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backView = new TextView(context);
        // The back control is a text arrow, not a drawable.
        backView.setText("<");
        // Padding is given in pixels, not dp, so the tap area looks narrower on denser screens.
        backView.setPadding(24, 0, 24, 0);
        backView.setGravity(Gravity.CENTER);
        // Full height, so the whole height of the bar can be tapped at either side.
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backView, backParams);
        titleView = new TextView(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar, not between the side buttons, so a long title can run under
        // them.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);
        rightView = new TextView(context);
        rightView.setPadding(24, 0, 24, 0);
        rightView.setGravity(Gravity.CENTER);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, rightParams);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    /**
     * @param title      the title
     * @param rightText  the right button's text
     * @param rightIcon  the right button's drawable, 0 for none
     * @param showRight  whether the right button shows
     */
    public void setValue(String title, String rightText, int rightIcon, boolean showRight) {
        titleView.setText(title);
        rightView.setText(rightText);
        // The icon sits to the right of the text; 0 removes any icon set before.
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
        // GONE also stops the view's clicks, so onRightClick cannot fire while it is hidden.
        rightView.setVisibility(showRight ? VISIBLE : GONE);
    }

    public void setOnBackHeadViewListener(BackHeadListener listener) {
        this.listener = listener;
    }

    public interface BackHeadListener {
        void onBackClick();

        void onRightClick();
    }
}
