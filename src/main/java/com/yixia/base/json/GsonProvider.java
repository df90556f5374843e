/*
 * One default Gson with no custom adapters, created once and shared; Gson is thread-safe.
 */
package com.yixia.base.json;

import com.google.gson.Gson;

/**
 * One shared Gson for the app.
 */
public class GsonProvider {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
