/*
 * Loads one page in a WebView with JavaScript and DOM storage turned on. A plain WebViewClient
 * keeps link taps inside the view. Back walks the page history before leaving the screen, and
 * onDestroy frees the view.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the page given as the extra "url"; with no url there is nothing to show and it closes. */
public class WebActivity extends Activity {
    /**
     * Stays null when onCreate ends early for a missing url, which is why back and destroy check
     * it.
     */
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // Null and empty both close at once; the return keeps the rest of onCreate from running on
        // a finishing screen.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Without a client of its own, a link tap would hand the page to an outside browser
        // instead.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
