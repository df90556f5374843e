/*
 * Provides null-tolerant Gson lookups and a check for whether a package name counts as this app's
 * own.
 */
package com.yixia.support;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AppFlags;

public class JsonHelper {

    public JsonHelper() {
    }

    /**
     * Returns null unless the key holds a JSON object.
     */
    public static JsonObject getJsonObject(JsonObject jsonObject, String key) {
        if (jsonObject != null && jsonObject.get(key) != null
                && !jsonObject.get(key).isJsonNull() && jsonObject.get(key).isJsonObject()) {
            return jsonObject.get(key).getAsJsonObject();
        } else {
            return null;
        }
    }

    public static String getJsonString(JsonObject jsonObject, String key) {
        if (jsonObject != null && jsonObject.get(key) != null && !jsonObject.get(key).isJsonNull()) {
            return jsonObject.get(key).getAsString();
        } else {
            return null;
        }
    }

    /**
     * Always true in SDK mode, whatever name is passed; otherwise true only for the exact app
     * package name.
     */
    public static boolean isOwnPackage(String packname) {
        return (!TextUtils.isEmpty(packname) && packname.equals("com.yixia.xiaokaxiu")) || AppFlags.sdkMode;
    }

}
