/*
 * Template for screens built around the project's bridged WebView. onCreate fixes the order:
 * content view, findView, initData, and only then EventBus registration, so initData can already
 * use the found views. The share and coin hooks do nothing here and are left to subclasses.
 * onDestroy undoes registration and destroys the view, checking each first.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.core.view.web.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.live.R;

/**
 * Base of the H5 screens: a title bar over a bridged WebView. onCreate sets the content view and
 * runs findView (the base finds webView, titleBar and topView) then initData; subclasses register
 * their page calls in registerJsHandlers. The share settings of the page are kept in shareFlag
 * ("1" when a share button shows) and shareParams. EventBusBean 279 (coins changed) refreshes the
 * coin balance.
 */
public abstract class YZBWebActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The same object as this, kept for inner classes and subclasses that need an Activity.
     */
    protected Activity context;
    /**
     * Found by the id web_view. A layout without that id leaves it null, which onDestroy allows
     * for.
     */
    protected WebView webView;
    protected TitleBar titleBar;
    protected View topView;
    /**
     * Null until a subclass sets it from the page, and null again after initGameState.
     */
    protected String shareFlag;
    /**
     * Created with the object and never replaced, so initGameState empties it instead of assigning
     * a new map.
     */
    protected Map<String, String> shareParams = new HashMap<>();

    /**
     * The layout must hold the ids findView looks up. Its title_bar and web_view views must be of
     * the cast types, or findView throws ClassCastException.
     */
    protected abstract int getContentView();

    protected abstract void initData();

    /**
     * Package-private abstract, so only subclasses in this package can implement it; nothing in
     * this class calls it.
     */
    abstract void registerJsHandlers();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getContentView());
        // Subclasses that override findView must call super, or the base fields stay null.
        findView();
        initData();
        // Registered after initData, so events posted while initData runs do not reach this
        // screen.
        EventBus.getDefault().register(this);
    }

    protected void findView() {
        webView = (WebView) findViewById(R.id.web_view);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        topView = findViewById(R.id.top_view);
    }

    /** A new page starts with no share settings. */
    protected void initGameState() {
        // Call before a new page loads, so share settings from the last page do not carry over.
        shareFlag = null;
        shareParams.clear();
    }

    @Override
    public void onClick(View v) {
    }

    /** Opens the share sheet for the page; the base page has nothing to share. */
    protected void openShare() {
    }

    /** Hands the member's coin balance to the page; the base page shows none. */
    public void refreshPopCoin() {
    }

    /**
     * Runs on the main thread whichever thread posted the event; ids other than 279 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean busBean) {
        if (busBean.getId() == 279) {
            refreshPopCoin();
        }
    }

    @Override
    protected void onDestroy() {
        // Checked first, so unregistering is skipped when onCreate never reached registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (webView != null) {
            // Destroyed after unregistering, so a late 279 event cannot reach a page that is being
            // torn down.
            webView.destroy();
        }
        super.onDestroy();
    }

    /** The title bar of the H5 screens: a left and a right button, each an icon with its click. */
    public static class TitleBar extends RelativeLayout {
        private final ImageView leftButton;
        private final ImageView rightButton;

        /**
         * Both buttons fill the bar's height and get 24 px side padding. The right one starts
         * hidden and shows only once setRightButton is called.
         */
        public TitleBar(Context context, AttributeSet attrs) {
            super(context, attrs);
            leftButton = new ImageView(context);
            LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            left.addRule(ALIGN_PARENT_LEFT);
            leftButton.setPadding(24, 0, 24, 0);
            addView(leftButton, left);
            rightButton = new ImageView(context);
            LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            right.addRule(ALIGN_PARENT_RIGHT);
            rightButton.setPadding(24, 0, 24, 0);
            rightButton.setVisibility(GONE);
            addView(rightButton, right);
            setGravity(Gravity.CENTER_VERTICAL);
        }

        public void setLeftButton(int drawableRes, OnClickListener listener) {
            leftButton.setImageResource(drawableRes);
            leftButton.setOnClickListener(listener);
        }

        /**
         * Also makes the button visible, and nothing here hides it again.
         */
        public void setRightButton(int drawableRes, OnClickListener listener) {
            rightButton.setImageResource(drawableRes);
            rightButton.setOnClickListener(listener);
            rightButton.setVisibility(VISIBLE);
        }
    }
}
