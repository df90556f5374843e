/*
 * Bottom-anchored dialog base that keeps BaseDialog's width (screen width minus 10 dp per side)
 * but sits 10 dp from the bottom instead of 40 dp, and uses the DialogBottom window animation.
 * Subclasses still supply views, data and listeners.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.yixia.libs.android.utils.DensityUtils;
import com.yixia.liveshow.commonlib.R;

public abstract class BottomDialog extends BaseDialog {
    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void applyWindowParams() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = DensityUtils.dp2px(context, 10f);
            params.width = DensityUtils.getScreenWidth(context) - 2 * DensityUtils.dp2px(context, 10f);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }
    }

    @Override
    protected void setWindowAnimation() {
        super.setWindowAnimation();
        Window window = getWindow();
        if (window != null) {
            // Runs from the BaseDialog constructor, so the animation is in place before the first
            // show.
            window.setWindowAnimations(R.style.DialogBottom);
        }
    }


}
