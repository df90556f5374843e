/*
 * Gson deserializer that turns any value getAsFloat rejects into 0, so a bad number never aborts
 * the parse.
 */
package com.yixia.base.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a float leniently: null, an empty string or a value of another form gives the default
 * instead of failing the whole reply.
 */
public class FloatAdapter implements JsonDeserializer<Float> {
    @Override
    public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A string such as "1e3" parses to 1000; a value beyond float range gives Infinity
            // rather than 0.
            return json.getAsFloat();
        } catch (Exception e) {
            return 0f;
        }
    }
}
