/*
 * Inflates a radio-group panel for choosing the costar (picture-in-picture) arrangement and
 * applies the choice by handing the preview session a copied work model with a new scene and
 * aspect ratio. The tap handler reads both the session from setPreviewSession and the option list
 * from loadCostarListLayout, so both must be supplied first. That handler is only attached inside
 * setCoasterType, so taps do nothing until setCoasterType has run once. The panel starts GONE, and
 * a BarAnimation slides it in and out for showCostarAnim and costarLayoutIsShow.
 */
package com.lorleria.mvpowerui.view.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.dataservice.info.CostarItemInfo;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.view.videoselect.lib.widget.BarAnimation;

import java.util.List;

public class PreviewCostarLayout extends RelativeLayout{
    private RadioGroup mCostarGroup; //画中画控制layout
    private RadioButton mRadioButtonDefault, mRadioButtonCostar, mRaidoButtonMV;//默认,分屏画中画,mv大小画中画
    private BarAnimation mCostarAnimation;
    private RadioGroup.OnCheckedChangeListener mCheckListener;
    private List<CostarItemInfo> mCostarTypes;  //画中画类型
    private PreviewSession mPreViewSession;

    public PreviewCostarLayout(Context context) {
        super(context);
        setContentView(context);
    }

    public PreviewCostarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(context);
    }

    public PreviewCostarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentView(context);
    }

    private void setContentView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.preview_costar_layout, this);
        initViews();
        initAnimator();
    }

    private void initViews() {
        //画中画选择
        mCheckListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to an index into mCostarTypes: default is 0, PIP is 1,
                // split screen is 2. Any other id leaves -1 and the work model is left alone. The
                // split-screen choice therefore needs at least three entries in the list.
                int pos = -1;
                if (checkedId == R.id.pop_record_picture_default_rb) {
                    pos = 0;
                } else if (checkedId == R.id.pop_record_PIP_rb) {
                    pos = 1;
                } else if (checkedId == R.id.pop_record_split_screen_rb) {
                    pos = 2;
                }
                if (pos > -1) {
                    CostarItemInfo costarItem = mCostarTypes.get(pos);
                    // Casts the session's current work model to MVEWorkModelCostar, then builds a
                    // copy with this option's scene path and width/height ratio and installs it in
                    // place of the old one.
                    MVEWorkModelCostar costarModel = ((MVEWorkModelCostar)mPreViewSession.getWorkModel()).copyByReplaceCostar(costarItem.getScenePath(),
                            costarItem.getRatioWidth(), costarItem.getRatioHeight());
                    mPreViewSession.setWorkModel(costarModel);
                }
            }
        };
        mCostarGroup = (RadioGroup) findViewById(R.id.pop_record_picture_rg);
        mRadioButtonDefault = (RadioButton) findViewById(R.id.pop_record_picture_default_rb);
        // The field named for costar holds the split-screen button, and the one named for MV holds
        // the PIP button.
        mRadioButtonCostar = (RadioButton) findViewById(R.id.pop_record_split_screen_rb);
        mRaidoButtonMV = (RadioButton) findViewById(R.id.pop_record_PIP_rb);
        // Starts hidden, and only the BarAnimation built in initAnimator reveals it.
        setVisibility(View.GONE);
    }

    private void initAnimator() {
        mCostarAnimation = new BarAnimation(this, 1, false);
    }

    public void setPreviewSession(PreviewSession mPreViewSession) {
        this.mPreViewSession = mPreViewSession;
    }

    public Boolean costarLayoutIsShow() {
        return mCostarAnimation.isShow();
    }

    public void showCostarAnim(boolean show) {
        if(show)
            mCostarAnimation.show();
        else
            mCostarAnimation.hide();
    }

    public void setCoasterType(CostarItemInfo.CostarType costarType) {
        // Detaches the listener so the programmatic setChecked below does not rebuild the work
        // model, then attaches it again afterwards.
        mCostarGroup.setOnCheckedChangeListener(null);
        // LEFTRIGHT_MV selects split screen and every other type selects PIP, so this method never
        // checks the default button.
        if (costarType == CostarItemInfo.CostarType.LEFTRIGHT_MV)
            mRadioButtonCostar.setChecked(true);
        else
            mRaidoButtonMV.setChecked(true);
        mCostarGroup.setOnCheckedChangeListener(mCheckListener);
    }

    public void loadCostarListLayout(List<CostarItemInfo> costarTypes) {
        mCostarTypes = costarTypes;
    }

}
