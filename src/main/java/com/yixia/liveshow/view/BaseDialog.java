/*
 * Base for dialogs that build their content and window setup at construction and load their data
 * when created. The constructor stores the context and then calls the hooks initViews,
 * applyWindowParams, setWindowAnimation and initListeners, in that order. initData runs later,
 * from onCreate. show only goes ahead when the context is an Activity that is still alive. The
 * default window placement pins the dialog to the bottom centre.
 */
package com.yixia.liveshow.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yixia.libs.android.utils.DensityUtils;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * The field is set before the hooks because overrides such as applyWindowParams read context;
     * these hooks run inside the superclass constructor, so a subclass's own field initializers
     * have not run yet.
     */
    private void init(Context context) {
        this.context = context;
        initViews();
        applyWindowParams();
        setWindowAnimation();
        initListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Shows the dialog only when it belongs to an Activity that is neither finishing nor destroyed.
     */
    @Override
    public void show() {
        if (this.context != null && this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            // isDestroyed only exists from API 17 on, so older devices check isFinishing alone.
            if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                super.show();
            }
        }
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    protected void setWindowAnimation() {

    }

    protected void applyWindowParams() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = DensityUtils.dp2px(context, 40f);
            params.width = DensityUtils.getScreenWidth(context) - 2 * DensityUtils.dp2px(context, 10f);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }
    }


}
