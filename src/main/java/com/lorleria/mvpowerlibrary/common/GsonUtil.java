/*
 * Built once, with default settings, when the class loads.
 */
package com.lorleria.mvpowerlibrary.common;

import com.google.gson.Gson;

/**
 * One shared Gson (Gson is thread-safe).
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
