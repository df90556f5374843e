/*
 * Drives the right-hand column of camera preview controls: switch camera, a speed picker, filter,
 * pause and a costar checkbox. User actions go to one PreviewRightListener, and events that arrive
 * before setListener is called are dropped. The constructor reads the music-store flag, looks up
 * the views and then wires the listeners. Choosing a speed in the animated popup enlarges that
 * button's text, closes the popup with the chosen label and reports a speed multiplier. The costar
 * flag is stored in costarEnabled and applied only when one of the visibility methods is called.
 */
package com.lorleria.mvpowerui.preview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.publish.MVUConfigure;

/**
 * 拍像界面
 *
 */
public class PreviewRightPanel implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    private TextView switchCameraView;
    private TextView speedView;
    private TextView filterView;
    private CheckBox costarCheck;
    private TextView pauseView;
    private RadioGroup speedGroup;
    private  RadioButton veryslowButton;
    private  RadioButton slowButton;
    private  RadioButton standardButton;
    private  RadioButton fastButton;
    private  RadioButton veryfastButton;
    private RelativeLayout speedLayout;
    /**
     * Time in milliseconds of the most recent filter click, used to ignore repeats within 500 ms;
     * it is updated on every filter click, including ignored ones.
     */
    private long lastFilterClickTime;
    /**
     * Speed button label captured when the popup opens, and written back when the popup closes
     * without a new choice.
     */
    private String savedSpeedText;
    private PreviewRightPanel.PreviewRightListener listener;
    private Context context;
    /**
     * Changed only by onCostarToggled; decides whether the show and refresh methods reveal the
     * checkbox.
     */
    private boolean costarEnabled = false;
    private View rightLayout;
    /**
     * When true the speed button is kept hidden; it stays false if reading the configuration
     * throws.
     */
    private boolean withoutMusicStore;

    public interface PreviewRightListener {
        void onSwitchCamera();
        void onFilterClick();
        void onPauseClick();
        /**
         * Receives false when the speed popup starts to open and true only after its hide
         * animation has ended.
         */
        void onSpeedLayoutToggled(Boolean visible);
        /**
         * Receives 3.0, 2.0, 1.0, 0.5 or 0.33333334, rising as the selected rate gets slower.
         */
        void onSpeedChanged(float speed);
        void onCostarToggled(boolean enabled);
    }

    public PreviewRightPanel(View parent) {
        this.context = parent.getContext();
        rightLayout = parent.findViewById(R.id.layout_preview_right);
        // If the configuration lookup throws, withoutMusicStore keeps its default of false and the
        // speed button stays visible.
        try {
            withoutMusicStore = MVUConfigure.getInstance().isWithoutMusicStore();
        } catch (MVEException e) {
            e.printStackTrace();
        }
        // initViews must run first: bindListeners dereferences the view fields it fills.
        initViews();
        bindListeners();
    }

    private void initViews() {
        this.switchCameraView = (TextView)rightLayout.findViewById(R.id.txt_preview_right_switchcamera);
        this.speedView = (TextView)rightLayout.findViewById(R.id.txt_preview_right_speed);
        this.filterView = (TextView)rightLayout.findViewById(R.id.txt_preview_right_filter);
        this.costarCheck = (CheckBox)rightLayout.findViewById(R.id.txt_preview_right_costar);
        this.pauseView = (TextView)rightLayout.findViewById(R.id.txt_preview_right_pause);
        this.speedGroup = (RadioGroup)rightLayout.findViewById(R.id.rg_preview_speed_layout);
        this.speedLayout = (RelativeLayout)rightLayout.findViewById(R.id.ll_preview_speed_layout);
        veryslowButton = (RadioButton)rightLayout.findViewById(R.id.rb_preview_speed_veryslow);
        slowButton = (RadioButton)rightLayout.findViewById(R.id.rb_preview_speed_slow);
        standardButton = (RadioButton)rightLayout.findViewById(R.id.rb_preview_speed_standard);
        fastButton = (RadioButton)rightLayout.findViewById(R.id.rb_preview_speed_fast);
        veryfastButton = (RadioButton)rightLayout.findViewById(R.id.rb_preview_speed_veryfast);
        // No group listener is attached yet, so this preselect fires no onCheckedChanged and
        // reports no speed.
        speedGroup.check(R.id.rb_preview_speed_standard);
        // The checked-size text must be set by hand because onCheckedChanged did not run for the
        // preselect.
        standardButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.speed_checked_txt_size));

        if(withoutMusicStore){
            speedView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        this.switchCameraView.setOnClickListener(this);
        this.speedView.setOnClickListener(this);
        this.filterView.setOnClickListener(this);
        this.pauseView.setOnClickListener(this);
        this.speedGroup.setOnCheckedChangeListener(this);
        this.costarCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PreviewRightPanel.this.listener != null) {
                    PreviewRightPanel.this.listener.onCostarToggled(isChecked);
                }
            }
        });
    }

    /**
     * Saves the current label, then blanks it while the popup is open, so savedSpeedText is what
     * restores it later.
     */
    private void showSpeedLayout() {
        this.savedSpeedText = this.speedView.getText().toString();
        // Scaling uses the layout's right coordinate in its parent as the horizontal pivot and its
        // top as the vertical pivot.
        float pivotX = this.speedLayout.getRight();
        this.speedLayout.setPivotX(pivotX);
        this.speedLayout.setPivotY(0.0f);
        this.speedLayout.setVisibility(View.VISIBLE);
        this.speedView.setText("");
        ObjectAnimator viewAlphaShow = ObjectAnimator.ofFloat(this.speedLayout, "alpha", 0.0f, 1.0f);
        ObjectAnimator scaleXShow = ObjectAnimator.ofFloat(this.speedLayout, "scaleX", 0.0f, 1.0f);
        // Scale and fade run together over 300 ms, from fully collapsed and transparent to full
        // size.
        AnimatorSet seep_rightShowAnimatorSet = new AnimatorSet();
        seep_rightShowAnimatorSet.setDuration(300L);
        seep_rightShowAnimatorSet.play(scaleXShow).with(viewAlphaShow);
        seep_rightShowAnimatorSet.start();
        if (this.listener != null) {
            this.listener.onSpeedLayoutToggled(false);
        }
    }

    /**
     * Does nothing when the popup is not visible, so in that case the label passed in is never
     * applied.
     */
    private void hideSpeedLayout(final String text) {
        if (this.speedLayout.getVisibility() == View.VISIBLE) {
            ObjectAnimator viewAlphaHide = ObjectAnimator.ofFloat(this.speedLayout, "alpha", 1.0f, 0.0f);
            ObjectAnimator scaleXHide = ObjectAnimator.ofFloat(this.speedLayout, "scaleX", 1.0f, 0.0f);
            AnimatorSet seep_rightHideAnimatorSet = new AnimatorSet();
            seep_rightHideAnimatorSet.setDuration(300L);
            seep_rightHideAnimatorSet.play(scaleXHide).with(viewAlphaHide);
            seep_rightHideAnimatorSet.start();
            // The listener is added after start(), but the set runs for 300 ms, so its end
            // callback still arrives.
            seep_rightHideAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Visibility becomes GONE only when the animation ends, so during those 300 ms
                    // the popup still counts as shown and another hide call starts a second
                    // animation.
                    PreviewRightPanel.this.speedLayout.setVisibility(View.GONE);
                    PreviewRightPanel.this.speedView.setText(text);
                    if (PreviewRightPanel.this.listener != null) {
                        PreviewRightPanel.this.listener.onSpeedLayoutToggled(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
        }
    }

    /**
     * When costar is enabled, the checkbox is dimmed to half opacity and disabled without changing
     * its visibility; otherwise it is removed from the layout.
     */
    public void refreshCostarVisibility() {
        if (this.costarEnabled) {
            this.costarCheck.setAlpha(0.5f);
            this.costarCheck.setEnabled(false);
            return;
        }
        this.costarCheck.setVisibility(View.GONE);
    }

    /**
     * When costar is enabled, the checkbox is made visible, fully opaque and clickable; otherwise
     * it is removed.
     */
    public void enableCostar() {
        if (this.costarEnabled) {
            this.costarCheck.setVisibility(View.VISIBLE);
            this.costarCheck.setAlpha(1.0f);
            this.costarCheck.setEnabled(true);
            return;
        }
        this.costarCheck.setVisibility(View.GONE);
    }

    /**
     * Only stores the flag; the checkbox changes at the next enableCostar,
     * refreshCostarVisibility, showControls or showControlsWithCostar call.
     */
    public void onCostarToggled(boolean enabled) {
        this.costarEnabled = enabled;
    }

    /**
     * Setting the checkbox runs its change listener, which forwards the new state to
     * listener.onCostarToggled when a listener is set.
     */
    public void setCostarChecked(boolean checked) {
        this.costarCheck.setChecked(checked);
    }

    public void hideSpeedLayoutIfShown() {
        if (this.speedLayout.getVisibility() == View.VISIBLE) {
            hideSpeedLayout(this.savedSpeedText);
        }
    }

    public boolean isSpeedLayoutShown() {
        return this.speedLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * When costar is enabled, the checkbox is made visible and then dimmed and disabled by
     * refreshCostarVisibility.
     */
    public void showControls() {
        this.switchCameraView.setVisibility(View.VISIBLE);
        speedView.setVisibility(withoutMusicStore ? View.GONE : View.VISIBLE);
        this.filterView.setVisibility(View.VISIBLE);
        this.pauseView.setVisibility(View.VISIBLE);
        if (this.costarEnabled) {
            this.costarCheck.setVisibility(View.VISIBLE);
            refreshCostarVisibility();
        }
    }

    /**
     * Also closes the speed popup, which restores the label saved when it opened.
     */
    public void hideControls() {
        this.switchCameraView.setVisibility(View.GONE);
        this.speedView.setVisibility(View.GONE);
        this.filterView.setVisibility(View.GONE);
        this.costarCheck.setVisibility(View.GONE);
        this.pauseView.setVisibility(View.GONE);
        hideSpeedLayout(this.savedSpeedText);
    }

    /**
     * Unlike showControls, this leaves the checkbox's opacity and enabled state as they were.
     */
    public void showControlsWithCostar() {
        this.switchCameraView.setVisibility(View.VISIBLE);
        speedView.setVisibility(withoutMusicStore ? View.GONE : View.VISIBLE);
        this.filterView.setVisibility(View.VISIBLE);
        this.pauseView.setVisibility(View.VISIBLE);
        if (this.costarEnabled) {
            this.costarCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the popup is open, its hide animation writes the default change-speed label when it ends;
     * the same label is also set at once below.
     */
    public void disableSpeedButton() {
        if (this.speedLayout.getVisibility() == View.VISIBLE) {
            hideSpeedLayout(context.getResources().getString(R.string.preview_change_speed));
        }
        this.speedView.setText(context.getResources().getString(R.string.preview_change_speed));
        this.speedView.setAlpha(0.5f);
        this.speedView.setEnabled(false);

        this.speedView.setAlpha(0.5f);
    }

    public void enableSpeedButton() {
        this.speedView.setEnabled(true);
        this.speedView.setAlpha(1.0f);

        this.speedView.setAlpha(1.0f);
    }

    /**
     * Re-enables three buttons only; pause and the opacity levels are left unchanged.
     */
    public void enableControls() {
        this.switchCameraView.setEnabled(true);
        this.speedView.setEnabled(true);
        this.filterView.setEnabled(true);
    }

    public void setListener(PreviewRightListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (this.listener != null) {
            // With no listener set, every click is ignored, including opening or closing the speed
            // popup.
            if (v.getId() == R.id.txt_preview_right_switchcamera) {
                this.listener.onSwitchCamera();
            } else if (v.getId() == R.id.txt_preview_right_speed) {
                // The speed button toggles the popup: it opens it when hidden and otherwise closes
                // it with the saved label.
                if (this.speedLayout.getVisibility() != View.VISIBLE) {
                    showSpeedLayout();
                } else {
                    hideSpeedLayout(this.savedSpeedText);
                }
            } else if (v.getId() == R.id.txt_preview_right_filter) {
                // Clicks at 1000 and 1300 ms: the second is ignored because 300 is not over 500,
                // and the stored time becomes 1300, so a third click at 1700 is ignored as well.
                if (clickTime - this.lastFilterClickTime > 500) {
                    hideSpeedLayout(this.savedSpeedText);
                    this.listener.onFilterClick();
                }
                this.lastFilterClickTime = clickTime;
            } else if (v.getId() == R.id.txt_preview_right_pause) {
                this.listener.onPauseClick();
            }
        }
    }

    /**
     * RadioGroup skips the change callback when the id is already checked, so reselecting the
     * current speed reports nothing.
     */
    public void selectSpeed(int id) {
        speedGroup.check(id);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // With no listener set, a selection changes neither the text sizes nor the label.
        if (listener == null) return;
        // Resets all five buttons to the normal size first, so only the newly checked one ends up
        // enlarged.
        veryslowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.speed_normal_txt_size));
        slowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.speed_normal_txt_size));
        standardButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.speed_normal_txt_size));
        fastButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.speed_normal_txt_size));
        veryfastButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.speed_normal_txt_size));
        if (checkedId == R.id.rb_preview_speed_veryslow){
            veryslowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.speed_checked_txt_size));
            // The label is changed only when the popup is open; a selectSpeed call made while it
            // is closed still reports the speed but leaves the label as it was.
            hideSpeedLayout(context.getResources().getString(R.string.preview_speed_veryslow));
            listener.onSpeedChanged(3.0f);
        }

        if (checkedId == R.id.rb_preview_speed_slow){
            slowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.speed_checked_txt_size));
            hideSpeedLayout(context.getResources().getString(R.string.preview_speed_slow));
            listener.onSpeedChanged(2.0f);
        }

        if (checkedId == R.id.rb_preview_speed_standard){
            standardButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.speed_checked_txt_size));
            hideSpeedLayout(context.getResources().getString(R.string.preview_speed_standard));
            listener.onSpeedChanged(1.0f);
        }

        if (checkedId == R.id.rb_preview_speed_fast){
            fastButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.speed_checked_txt_size));
            hideSpeedLayout(context.getResources().getString(R.string.preview_speed_fast));
            listener.onSpeedChanged(0.5f);
        }

        if (checkedId == R.id.rb_preview_speed_veryfast){
            veryfastButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.speed_checked_txt_size));
            hideSpeedLayout(context.getResources().getString(R.string.preview_speed_veryfast));
            listener.onSpeedChanged(0.33333334f);
        }
    }

    /**
     * Hides or shows the whole panel root; the visibility of each child is left untouched.
     */
    public void hideRightPanel(){
        rightLayout.setVisibility(View.GONE);
    }

    public void showRightPanel(){
        rightLayout.setVisibility(View.VISIBLE);
    }

}
