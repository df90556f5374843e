/*
 * Builds a right-side control column for a camera preview: four tappable labels (switch camera,
 * speed, filter, costar) and a speed panel holding five radio buttons. Taps and radio changes are
 * forwarded to one OnRightOnClickListener, and nothing is dispatched or restyled while that
 * listener is unset. The speed label and the panel take turns: opening the panel saves and clears
 * the label, and closing it writes a label back when the 300 ms scale-and-fade finishes. The host
 * toggles visibility and enabled state through the public show, hide, enable and unable methods.
 */
package com.lorleria.mvpowerui.view.preview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.mvpowerui.R;

public class PreviewRightLayout extends RelativeLayout implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private Context mContext;

    /**
     * Pivot Y of 0 is the panel's top edge, so the scale runs horizontally along the top.
     */
    private static final int PIVOT_Y_POS = 0;
    private static final int SPEED_LAYOUT_ANIMATOR_TIME = 300;
    private static final float SPEED_ICON_NO_TRANSPARENT = 1f;
    private static final float SPEED_ICON_HALF_TRANSPARENT = 0.5f;
    private static final int BOUND_DEFAULT = 0;


    private OnRightOnClickListener mOnClickListener;
    /**
     * Speed label text saved when the panel opens, because the label is cleared while the panel is
     * shown; closing without a new choice restores it.
     */
    private String mSelectSpeed;

    private TextView mTxtSwitchCamera;
    private TextView mTxtSpeed;
    private TextView mTxtFilter;
    private TextView mTxtCostar;
    private RadioGroup mRgSpeed;
    private RelativeLayout mRLSpeedLayout;
    private RadioButton mRbSpeedVerySlow;
    private RadioButton mRbSpeedSlow;
    private RadioButton mRbSpeedStandard;
    private RadioButton mRbSpeedFast;
    private RadioButton mRbSpeedVeryFast;

    /**
     * Time in milliseconds of the last filter tap, ignored or not; read by the filter debounce and
     * by onSingleTapUp.
     */
    private long mClickFilterOrStickerLast;

    public PreviewRightLayout(Context context) {
        super(context);
        setContentView(context);
    }

    public PreviewRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(context);
    }

    public PreviewRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentView(context);
    }

    private void setContentView(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_preview_right_layout, this);
        initViews();
        // The default check happens before initListener registers the group listener, so no speed
        // callback fires during construction. onCheckedChanged therefore never styles this button,
        // and the two lines below give it the checked size and colour by hand.
        mRgSpeed.check(R.id.rb_preview_speed_standard);
        mRbSpeedStandard.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.speed_checked_txt_size));
        mRbSpeedStandard.setTextColor(getResources().getColor(R.color.speed_red));
        initListener();
    }

    private void initViews() {
        mTxtSwitchCamera = (TextView) findViewById(R.id.txt_preview_right_switchcamera);
        mTxtSpeed = (TextView) findViewById(R.id.txt_preview_right_speed);
        mTxtFilter = (TextView) findViewById(R.id.txt_preview_right_filter);
        mTxtCostar = (TextView) findViewById(R.id.txt_preview_right_costar);
        mRgSpeed = (RadioGroup) findViewById(R.id.rg_preview_speed_layout);
        mRLSpeedLayout = (RelativeLayout) findViewById(R.id.ll_preview_speed_layout);
        mRbSpeedVerySlow = (RadioButton) findViewById(R.id.rb_preview_speed_veryslow);
        mRbSpeedSlow = (RadioButton) findViewById(R.id.rb_preview_speed_slow);
        mRbSpeedStandard = (RadioButton) findViewById(R.id.rb_preview_speed_standard);
        mRbSpeedFast = (RadioButton) findViewById(R.id.rb_preview_speed_fast);
        mRbSpeedVeryFast = (RadioButton) findViewById(R.id.rb_preview_speed_veryfast);
    }

    private void initListener() {
        mTxtSwitchCamera.setOnClickListener(this);
        mTxtSpeed.setOnClickListener(this);
        mTxtFilter.setOnClickListener(this);
        mTxtCostar.setOnClickListener(this);
        mRgSpeed.setOnCheckedChangeListener(this);
    }

    private void showSpeedLayoutAnimation() {
        // Must be read before the label is cleared a few lines below, or the saved text would be
        // empty.
        mSelectSpeed = mTxtSpeed.getText().toString();
        // Pivoting on the right edge makes the scaleX animation grow the panel leftward out of the
        // right side.
        float pivotX = mRLSpeedLayout.getRight();
        mRLSpeedLayout.setPivotX(pivotX);
        mRLSpeedLayout.setPivotY(PIVOT_Y_POS);
        mRLSpeedLayout.setVisibility(VISIBLE);
        mTxtSpeed.setText("");
        ObjectAnimator alphaOA = ObjectAnimator.ofFloat(mRLSpeedLayout, "alpha", 0, 1);
        ObjectAnimator scaleOA = ObjectAnimator.ofFloat(mRLSpeedLayout, "scaleX", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(SPEED_LAYOUT_ANIMATOR_TIME);
        set.play(scaleOA).with(alphaOA);
        set.start();
        if (mOnClickListener != null) {
            // Tells the host to hide its play button while the panel is open; it is shown again
            // when the hide animation ends.
            mOnClickListener.onClickPlayBtnShow(false);
        }
    }

    /**
     * Does nothing unless the panel is visible. Visibility only becomes GONE when the animation
     * ends, so a second call during the 300 ms fade passes this check and starts another
     * animation. speedtxt becomes the speed label only at the end.
     */
    private void hideSpeedLayoutAnimation(final String speedtxt) {
        if (mRLSpeedLayout.getVisibility() == VISIBLE) {
            ObjectAnimator alphaOA = ObjectAnimator.ofFloat(mRLSpeedLayout, "alpha", 1, 0);
            ObjectAnimator scaleOA = ObjectAnimator.ofFloat(mRLSpeedLayout, "scaleX", 1, 0);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(SPEED_LAYOUT_ANIMATOR_TIME);
            set.play(scaleOA).with(alphaOA);
            set.start();
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding, setting the label and showing the play button happen here rather
                    // than right after start, so the panel stays on screen for the whole fade.
                    mRLSpeedLayout.setVisibility(GONE);
                    mTxtSpeed.setText(speedtxt);
                    if (mOnClickListener != null) {
                        mOnClickListener.onClickPlayBtnShow(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Dims the costar label to half opacity and stops it taking taps.
     */
    public void unableCostar() {
        mTxtCostar.setAlpha(SPEED_ICON_HALF_TRANSPARENT);
        mTxtCostar.setEnabled(false);
    }

    public void enableCostar() {
        mTxtCostar.setAlpha(SPEED_ICON_NO_TRANSPARENT);
        mTxtCostar.setEnabled(true);
    }

    public void hideSpeedLayout() {
        if (mRLSpeedLayout.getVisibility() == VISIBLE) {
            hideSpeedLayoutAnimation(mSelectSpeed);
        }
    }

    /**
     * Shows all four labels but leaves costar dimmed and disabled.
     */
    public void stopShowViews() {
        mTxtSwitchCamera.setVisibility(VISIBLE);
        mTxtSpeed.setVisibility(VISIBLE);
        mTxtFilter.setVisibility(VISIBLE);
        mTxtCostar.setVisibility(VISIBLE);
        unableCostar();
    }

    /**
     * mSelectSpeed can be null here if the panel was never opened, but then the panel is not
     * visible and hideSpeedLayoutAnimation returns without using it.
     */
    public void hideAllViews() {
        mTxtSwitchCamera.setVisibility(GONE);
        mTxtSpeed.setVisibility(GONE);
        mTxtFilter.setVisibility(GONE);
        mTxtCostar.setVisibility(GONE);
        hideSpeedLayoutAnimation(mSelectSpeed);
    }

    /**
     * Costar visibility is not restored here; stopShowViews is the method that makes it visible
     * again.
     */
    public void showAllViews() {
        mTxtSwitchCamera.setVisibility(VISIBLE);
        mTxtSpeed.setVisibility(VISIBLE);
        mTxtFilter.setVisibility(VISIBLE);
    }

    /**
     * When the panel is open, both the immediate setText below and the end of the animation write
     * the same change-speed text, so the label ends on it either way.
     */
    public void unableSpeed() {
        if (mRLSpeedLayout.getVisibility() == VISIBLE) {
            hideSpeedLayoutAnimation(getResources().getString(R.string.preview_change_speed));
        }
        mTxtSpeed.setText(getResources().getString(R.string.preview_change_speed));
        mTxtSpeed.setAlpha(SPEED_ICON_HALF_TRANSPARENT);
        mTxtSpeed.setEnabled(false);
    }

    public void enableSpeed() {
        mTxtSpeed.setEnabled(true);
        mTxtSpeed.setAlpha(SPEED_ICON_NO_TRANSPARENT);
    }

    public void unableAllFunction() {
        mTxtSwitchCamera.setEnabled(false);
        mTxtSpeed.setEnabled(false);
        mTxtFilter.setEnabled(false);
        mTxtCostar.setEnabled(false);
    }

    /**
     * Costar is left disabled here; enableCostar is the method that re-enables it.
     */
    public void enableAllFunction() {
        mTxtSwitchCamera.setEnabled(true);
        mTxtSpeed.setEnabled(true);
        mTxtFilter.setEnabled(true);
    }

    public void setRightLayoutListener(OnRightOnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Read before the listener check so the filter branch compares against the time of this
        // tap.
        long curTime = System.currentTimeMillis();
        if (mOnClickListener != null) {
            int id = v.getId();
            if (id == R.id.txt_preview_right_switchcamera) {
                mOnClickListener.onClickSwitchCamera();
            } else if (id == R.id.txt_preview_right_speed) {
                // Tapping the speed label toggles the panel: open when it is hidden, closed with
                // the saved label when it is visible.
                if (mRLSpeedLayout.getVisibility() != VISIBLE) {
                    showSpeedLayoutAnimation();
                } else {
                    hideSpeedLayoutAnimation(mSelectSpeed);
                }
            } else if (id == R.id.txt_preview_right_filter) {
                // ignore repeated taps within 500 ms
                if (curTime - mClickFilterOrStickerLast > 500) {
                    hideSpeedLayoutAnimation(mSelectSpeed);
                    mOnClickListener.onClickFilter();
                }
                // Updated even when the tap was ignored, so taps that keep arriving less than 500
                // ms apart stay ignored. Example: taps at 0, 300 and 900 ms run at 0, skip at 300
                // (300 is not over 500), then run at 900 (900 − 300 = 600).
                mClickFilterOrStickerLast = curTime;
            } else if (id == R.id.txt_preview_right_costar) {
                mOnClickListener.onClickCostar();
            }
        }
    }

    /**
     * Returns false within 500 ms after the last filter tap and true otherwise; only filter taps
     * move that timestamp.
     */
    public boolean onSingleTapUp() {
        return ((System.currentTimeMillis() - mClickFilterOrStickerLast) > 500);
    }

    /**
     * id must name a view inside this layout, otherwise findViewById returns null. Clicking an
     * unchecked speed radio button checks it and runs onCheckedChanged; clicking the one already
     * checked changes nothing and fires no callback.
     */
    public void setSpeedChecked(int id) {
        findViewById(id).performClick();
    }

    /**
     * With the panel open the new label appears when the hide animation ends; with it closed the
     * label changes at once.
     */
    private void hideSpeedLayoutOrSetLabel(String speedtxt) {
        if (mRLSpeedLayout.getVisibility() == VISIBLE) {
            hideSpeedLayoutAnimation(speedtxt);
        } else {
            mTxtSpeed.setText(speedtxt);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Without a listener the checked change is not styled either, so highlight colours can
        // fall out of step with the checked button.
        if (mOnClickListener != null) {
            // All five buttons are reset to white and normal size first, so exactly one, the newly
            // checked button, ends up red and enlarged.
            mRbSpeedVerySlow.setTextColor(getResources().getColor(R.color.white));
            mRbSpeedSlow.setTextColor(getResources().getColor(R.color.white));
            mRbSpeedStandard.setTextColor(getResources().getColor(R.color.white));
            mRbSpeedFast.setTextColor(getResources().getColor(R.color.white));
            mRbSpeedVeryFast.setTextColor(getResources().getColor(R.color.white));
            mRbSpeedVerySlow.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.speed_normal_txt_size));
            mRbSpeedSlow.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.speed_normal_txt_size));
            mRbSpeedStandard.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.speed_normal_txt_size));
            mRbSpeedFast.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.speed_normal_txt_size));
            mRbSpeedVeryFast.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.speed_normal_txt_size));
            if (checkedId == R.id.rb_preview_speed_veryslow) {
                mRbSpeedVerySlow.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.speed_checked_txt_size));
                mRbSpeedVerySlow.setTextColor(getResources().getColor(R.color.speed_red));
                // The restyle and label update run before the speed callback, so the listener sees
                // the panel already closing.
                hideSpeedLayoutOrSetLabel(getResources().getString(R.string.preview_speed_veryslow));
                mOnClickListener.onClickSpeedVerySlow();
            } else if (checkedId == R.id.rb_preview_speed_slow) {
                mRbSpeedSlow.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.speed_checked_txt_size));
                mRbSpeedSlow.setTextColor(getResources().getColor(R.color.speed_red));
                hideSpeedLayoutOrSetLabel(getResources().getString(R.string.preview_speed_slow));
                mOnClickListener.onClickSpeedSlow();
            } else if (checkedId == R.id.rb_preview_speed_standard) {
                mRbSpeedStandard.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.speed_checked_txt_size));
                mRbSpeedStandard.setTextColor(getResources().getColor(R.color.speed_red));
                hideSpeedLayoutOrSetLabel(getResources().getString(R.string.preview_speed_standard));
                mOnClickListener.onClickSpeedStandard();
            } else if (checkedId == R.id.rb_preview_speed_fast) {
                mRbSpeedFast.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.speed_checked_txt_size));
                mRbSpeedFast.setTextColor(getResources().getColor(R.color.speed_red));
                hideSpeedLayoutOrSetLabel(getResources().getString(R.string.preview_speed_fast));
                mOnClickListener.onClickSpeedFast();
            } else if (checkedId == R.id.rb_preview_speed_veryfast) {
                mRbSpeedVeryFast.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.speed_checked_txt_size));
                mRbSpeedVeryFast.setTextColor(getResources().getColor(R.color.speed_red));
                hideSpeedLayoutOrSetLabel(getResources().getString(R.string.preview_speed_veryfast));
                mOnClickListener.onClickSpeedVeryFast();
            }
        }
    }

    /**
     * Callbacks from this layout; every tap and speed change goes through the single instance set
     * by setRightLayoutListener.
     */
    public interface OnRightOnClickListener {
        void onClickSwitchCamera();

        void onClickFilter();

        void onClickCostar();

        void onClickSpeedVerySlow();

        void onClickSpeedSlow();

        void onClickSpeedStandard();

        void onClickSpeedFast();

        void onClickSpeedVeryFast();

        /**
         * Receives false when the speed panel opens and true when its hide animation finishes.
         */
        void onClickPlayBtnShow(Boolean show);
    }

}
