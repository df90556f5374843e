/*
 * Full-screen countdown overlay. onCreate sizes the window to the screen at half opacity and
 * starts a CountDownTimer. Each tick shows the whole seconds left and plays a shrink animation
 * that hides the digit when it ends. When the timer finishes, the dialog dismisses itself and then
 * notifies the listener. The back key is ignored, so only the timer or cancelTimer stops it.
 */
package com.lorleria.mvpowerui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.lorleria.mvpowerlibrary.common.ScreenUtils2;
import com.lorleria.mvpowerui.R;

public class CountDownDialog extends Dialog {

    /**
     * Null until onCreate runs, so cancelTimer before the first show does nothing.
     */
    private CountDownTimer countDownTimer;
    private Context context;
    private CountDownListener listener;

    public void setCountDownListener(CountDownListener countDownListener) {
        listener = countDownListener;
    }

    public CountDownDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * A cancelled CountDownTimer does not call onFinish. The dialog then stays open and the
     * listener is never notified.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record_cuntdown_layout);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = ScreenUtils2.getScreenWidth(context);
        int height = ScreenUtils2.getScreenHeight(context);
        params.width = width;
        params.height = height;
        // Window-level alpha, so the whole dialog, text included, draws at half opacity over the
        // screen behind.
        params.alpha = 0.5f;
        window.setAttributes(params);
        countText = (TextView) findViewById(R.id.dialog_recordcuntdown_text);
        // Runs 3400 ms with a 1000 ms interval. Integer division of the remaining time shows about
        // 3, then 2, then 1 (for example 3400/1000 = 3, 2400/1000 = 2).
        countDownTimer = new CountDownTimer(3400, 1000) {
            @Override
            public void onTick(long l) {
                countText.setText(String.valueOf(l / 1000));
                playScaleAnimation();
            }

            @Override
            public void onFinish() {
                // Dismisses before calling the listener, so the overlay is already closing when
                // the listener runs.
                dismiss();
                if (listener != null) {
                    listener.onCountDownFinish();
                }

            }
        };
        countDownTimer.start();
    }


    /**
     * Left empty to swallow the back key, so the countdown cannot be cancelled from the keyboard.
     */
    @Override
    public void onBackPressed() {

    }
    /**
     * Shrinks the digit from full to half size around its own centre over 500 ms. The text is then
     * hidden, so it stays blank for roughly the rest of each 1000 ms tick until the next tick
     * makes it visible again.
     */
    private void playScaleAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 0.5f, 1.0f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        animationSet.addAnimation(scaleAnimation);
        // Made visible before starting the animation, because the previous animation's end left
        // the text GONE.
        countText.setVisibility(View.VISIBLE);
        countText.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                countText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                countText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public interface  CountDownListener{
        void onCountDownFinish();
    }

}
