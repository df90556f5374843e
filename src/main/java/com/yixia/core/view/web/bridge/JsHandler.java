/*
 * The result is never null; an empty call gives an empty object.
 */
package com.yixia.core.view.web.bridge;

import org.json.JSONObject;

/** Native handler of one call the page makes through the WebView's bridge. */
public interface JsHandler {
    void handle(JSONObject result);
}
