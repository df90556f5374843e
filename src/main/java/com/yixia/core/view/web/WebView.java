/*
 * Turns on JavaScript and DOM storage, keeps a name-to-handler map filled by register, and exposes
 * an inner bridge object to the page. A page call reaches the bridge, which forwards to
 * callHandler. That method looks up the handler, parses the text and posts the work to the main
 * looper, so handlers run on the main thread whatever thread made the call.
 */
package com.yixia.core.view.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.yixia.core.view.web.bridge.JsHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a named-call bridge: the page calls
 * {@code window.YZBBridge.callHandler(name, jsonText)}; the handler registered under that name
 * gets the JSON object on the main thread. Unknown names and bad JSON are ignored.
 */
public class WebView extends android.webkit.WebView {
    public static final String BRIDGE_NAME = "YZBBridge";

    private final Map<String, JsHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain client keeps link loading inside this view instead of handing it to another app.
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /**
     * A second register under the same name replaces the first handler.
     */
    public void register(String name, JsHandler handler) {
        handlers.put(name, handler);
    }

    /** Runs the handler registered under name with the given JSON text, on the main thread. */
    public void callHandler(final String name, final String json) {
        final JsHandler handler = handlers.get(name);
        if (handler == null) {
            return;
        }
        final JSONObject data;
        try {
            // Null or empty text becomes an empty object, so a handler always gets a non-null JSON
            // object.
            data = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handle(data);
            }
        });
    }

    /**
     * Only its annotated method is visible to the page, and it runs on a WebView background
     * thread.
     */
    private class Bridge {
        @JavascriptInterface
        public void callHandler(String name, String json) {
            WebView.this.callHandler(name, json);
        }
    }
}
