/*
 * Gson deserializer that turns any value getAsLong rejects into 0, so a bad number never aborts
 * the parse.
 */
package com.yixia.base.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a long leniently: null, an empty string or a value of another form gives the default
 * instead of failing the whole reply.
 */
public class LongAdapter implements JsonDeserializer<Long> {
    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // The number 7.8 truncates to 7, but the string "7.8" fails long parsing and gives 0.
            return json.getAsLong();
        } catch (Exception e) {
            return 0L;
        }
    }
}
