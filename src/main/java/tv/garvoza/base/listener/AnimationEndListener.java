/*
 * Empty start and repeat handlers leave onAnimationEnd as the only method a subclass must write.
 */
package tv.garvoza.base.listener;

import android.view.animation.Animation;

/**
 * An AnimationListener for callers that only care about the end.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
