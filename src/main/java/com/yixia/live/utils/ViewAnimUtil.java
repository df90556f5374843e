/*
 * Shows or hides views: one call sets a button's visibility from a status code, and the other
 * plays a slide-out with fade on a view and then hides it.
 */
package com.yixia.live.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import tv.garvoza.base.listener.AnimationEndListener;
import tv.garvoza.live.R;

public class ViewAnimUtil {

    public static void setButtonVisibility(ImageButton button, int status) {
        // Status 0 or 3 shows the button, and any other status removes it from layout with GONE.
        button.setVisibility((status == 0 || status == 3) ? View.VISIBLE : View.GONE);
    }

    public static void fadeOutAndHide(final View view) {
        // Passing true makes both child animations share the set's interpolator.
        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.exit_from_right));
        animationSet.addAnimation(AnimationUtils.loadAnimation(view.getContext(), com.yixia.mars.R.anim.exit_with_alpha));
        // The view stays visible while the animation runs and is set to GONE only when the
        // animation ends.
        animationSet.setAnimationListener(new AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

        });
        view.startAnimation(animationSet);
    }

}
