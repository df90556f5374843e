/*
 * Gson deserializer for Boolean fields that never throws, so one odd value cannot abort the parse.
 */
package com.yixia.base.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a boolean leniently: 1/0 and "1"/"0" count as true/false, and a value of another form
 * gives the default
 * instead of failing the whole reply.
 */
public class BooleanAdapter implements JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
                // Any non-zero number is true, e.g. 2 or -1; a fraction like 0.5 truncates to 0
                // and reads as false.
                return json.getAsInt() != 0;
            }
            String text = json.getAsString();
            // A string is true only as "true" in any case or exactly "1"; "yes" is false, and an
            // object fails getAsString and falls to false.
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        } catch (Exception e) {
            return false;
        }
    }
}
