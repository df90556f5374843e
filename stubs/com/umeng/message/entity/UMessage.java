/* Stand-in for the Umeng push SDK (com.umeng.message), which is not served by Maven Central. */
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One Umeng message, read from its JSON: display_type ("notification" or "custom"), body {text,
 * custom, img} and extra (string map).
 */
public class UMessage {
    public static final String DISPLAY_TYPE_CUSTOM = "custom";

    public String display_type;
    public String text;
    public String custom;
    public String img;
    public Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject json) {
        display_type = json.optString("display_type", "notification");
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            text = body.optString("text", null);
            custom = body.optString("custom", null);
            img = body.optString("img", null);
        }
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extras.optString(key));
            }
        }
    }
}
