/*
 * Gson deserializer that turns any value getAsInt rejects into 0, so a bad number never aborts the
 * parse.
 */
package com.yixia.base.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a int leniently: null, an empty string or a value of another form gives the default
 * instead of failing the whole reply.
 */
public class IntegerAdapter implements JsonDeserializer<Integer> {
    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // The number 1.9 truncates to 1, but the string "1.9" fails integer parsing and gives
            // 0.
            return json.getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }
}
