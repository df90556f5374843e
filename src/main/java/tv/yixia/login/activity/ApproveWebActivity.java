/*
 * Fills BaseActivity's setup steps: a layout with one WebView, no title, a check that the "url"
 * extra exists, and loading that url with JavaScript on. Back steps through the page history
 * before leaving the screen.
 */
package tv.yixia.login.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.garvoza.base.base.BaseActivity;
import tv.yixia.login.R;

/**
 * Shows the web page named by the "url" extra (the privacy policy, a web game).
 */
public class ApproveWebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getContentView() {
        return R.layout.activity_approve_web;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.approve_web);
    }

    @Override
    protected boolean initData() {
        // Returns false when the extra is missing; initView reads the same extra again.
        return getIntent().getStringExtra("url") != null;
    }

    @Override
    protected void initView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this view instead of being handed to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only when the page has no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
