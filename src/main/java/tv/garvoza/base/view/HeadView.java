/*
 * Builds the bar in code: a RelativeLayout 48 dp tall with square left and right image buttons the
 * height of the bar and a single-line title centred between them. Both buttons stay hidden until
 * their setter gives them an image and listener. The one-argument setLeftButton makes the left
 * button finish the activity.
 */
package tv.garvoza.base.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of a screen: a left button (by default it closes the screen), the title, and a right button.
 */
public class HeadView extends RelativeLayout {
    private final ImageButton leftButton;
    private final ImageButton rightButton;
    private final TextView titleView;

    public HeadView(Context context) {
        super(context);
        // Example: at density 3 the bar and each button are 144 px.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        leftButton = new ImageButton(context);
        leftButton.setVisibility(GONE);
        LayoutParams left = new LayoutParams(height, height);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(leftButton, left);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        title.addRule(CENTER_IN_PARENT);
        addView(titleView, title);
        rightButton = new ImageButton(context);
        rightButton.setVisibility(GONE);
        LayoutParams right = new LayoutParams(height, height);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(rightButton, right);
    }

    /** Shows the left button with that image; a click closes the screen. */
    public void setLeftButton(int drawableRes) {
        setLeftButton(drawableRes, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a context that is itself an Activity is finished. A wrapped context makes
                // the click do nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * Each setter replaces any earlier image and listener and makes the button visible. No method
     * hides it again.
     */
    public void setLeftButton(int drawableRes, OnClickListener listener) {
        leftButton.setImageResource(drawableRes);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(VISIBLE);
    }

    public void setRightButton(int drawableRes, OnClickListener listener) {
        rightButton.setImageResource(drawableRes);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
