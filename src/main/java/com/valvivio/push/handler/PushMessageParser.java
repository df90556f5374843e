/*
 * Maps the short payload keys of a push onto PushMessage fields, from either a string map or a
 * JSON object.
 */
package com.valvivio.push.handler;

import java.util.Map;

import org.json.JSONObject;

import com.valvivio.push.model.PushMessage;

public class PushMessageParser {
    /**
     * Missing keys stay null because Map.get returns null. The message text is not read here, so
     * callers set it.
     */
    public PushMessage fromMap(Map<String, String> map) {
        PushMessage pushMessage = new PushMessage();
        pushMessage.setType(map.get("t"));
        pushMessage.setDataStr(map.get("d"));
        pushMessage.setNick(map.get("n"));
        pushMessage.setOfficial(map.get("o"));
        pushMessage.setUserHeadUrl(map.get("r"));
        pushMessage.setRelationShip(map.get("f"));
        pushMessage.setVtype(map.get("y"));
        pushMessage.setLevel(map.get("l"));
        pushMessage.setIcon(map.get("_icon"));
        pushMessage.setPid(map.get("pid"));
        pushMessage.setPushId(map.get("_id"));
        return pushMessage;
    }

    /**
     * Missing keys become empty strings, pid included, since optString without a fallback also
     * returns "". Non-string values come back as text. Unlike fromMap, this also reads message.
     */
    public PushMessage fromJson(JSONObject json) {
        PushMessage pushMessage = new PushMessage();
        pushMessage.setType(json.optString("t", ""));
        pushMessage.setDataStr(json.optString("d", ""));
        pushMessage.setNick(json.optString("n", ""));
        pushMessage.setOfficial(json.optString("o", ""));
        pushMessage.setUserHeadUrl(json.optString("r", ""));
        pushMessage.setRelationShip(json.optString("f", ""));
        pushMessage.setVtype(json.optString("y", ""));
        pushMessage.setLevel(json.optString("l", ""));
        pushMessage.setIcon(json.optString("_icon", ""));
        pushMessage.setPid(json.optString("pid"));
        pushMessage.setPushId(json.optString("_id", ""));
        pushMessage.setMessage(json.optString("message", ""));
        return pushMessage;
    }
}
