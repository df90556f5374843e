/*
 * Chooses the API base URL written to AppConfig from a server hint string.
 */
package com.yixia.support;

import android.text.TextUtils;

import com.yixia.xiaokaxiu.AppConfig;

public class ApiEnvironment {

    public static void setServerUrl(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }

        // These are plain substring tests checked in order, so a hint containing both "test" and
        // "dev" picks the test host. Any other non-empty hint picks the production host, and an
        // empty hint leaves the URL unchanged.
        if (serverUrl.contains("test")) {
            AppConfig.apiBaseUrl = "http://test.api.service.example";
        } else if (serverUrl.contains("dev")) {
            AppConfig.apiBaseUrl = "http://dev.api.service.example";
        } else {
            AppConfig.apiBaseUrl = "https://api.service.example";
        }
    }

}
