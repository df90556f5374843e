/*
 * A single synchronized map from key to JSON text. put serializes the value with Gson, and get
 * parses it into the requested class.
 */
package com.yixia.libs.android.cache;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * An in-memory cache of replies by key, kept as JSON and read back into the class asked for.
 */
public class DataCache {
    private static final DataCache instance = new DataCache();
    private final Map<String, String> cache = new HashMap<>();
    private final Gson gson = new Gson();

    public static DataCache getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        // Storing text keeps a snapshot: later changes to value don't reach the cache, each get
        // builds a new object, and a second put under the same key replaces the first.
        cache.put(key, gson.toJson(value));
    }

    public synchronized <T> T get(String key, Class<T> type) {
        String json = cache.get(key);
        return json == null ? null : gson.fromJson(json, type);
    }
}
