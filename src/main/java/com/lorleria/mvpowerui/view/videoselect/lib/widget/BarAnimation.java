/*
 * Shows and hides a view with a 200 ms vertical slide measured in the view's own height. show()
 * makes the view visible before sliding it in; hide() slides it out and sets GONE only when the
 * animation ends. The shown flag is shared by both, so a late hide callback does not undo a newer
 * show.
 */
package com.lorleria.mvpowerui.view.videoselect.lib.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a bar in and out: direction 1 slides from below, any other value from above.
 */
public class BarAnimation {
    private View view;
    private int direction;
    private boolean shown;

    public BarAnimation(View view, int direction, boolean shown) {
        this.view = view;
        this.direction = direction;
        this.shown = shown;
    }

    public boolean isShow() {
        return shown;
    }

    public void show() {
        shown = true;
        view.setVisibility(View.VISIBLE);
        // Starts one view height below (sign 1) or above (sign -1) and slides to the resting
        // place.
        view.startAnimation(slide(sign(), 0f));
    }

    public void hide() {
        shown = false;
        Animation animation = slide(0f, sign());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A show() during the slide-out sets shown back to true, so the view stays
                // visible.
                if (!shown) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private float sign() {
        return direction == 1 ? 1f : -1f;
    }

    private Animation slide(float from, float to) {
        // X stays at 0; Y moves between from and to as fractions of the view's height, so 1 to 0
        // is a full-height slide up into place.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(200);
        return animation;
    }
}
