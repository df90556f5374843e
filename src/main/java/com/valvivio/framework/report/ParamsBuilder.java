/*
 * A shared singleton that wraps one Gson instance; build serialises the map into a JSON object, so
 * {a=1} becomes {"a":"1"}.
 */
package com.valvivio.framework.report;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Turns a log's parameters into the JSON text EventReporter sends as its ext.
 */
public class ParamsBuilder {
    private static final ParamsBuilder INSTANCE = new ParamsBuilder();
    private final Gson gson = new Gson();

    public static ParamsBuilder getInstance() {
        return INSTANCE;
    }

    public String build(Map<String, String> params) {
        return gson.toJson(params);
    }
}
