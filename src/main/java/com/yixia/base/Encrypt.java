/*
 * Builds signed values for server calls from the shared SDK_STATE map, read at call time, so a
 * session update takes effect on the next call. Every signature is a lowercase hex HMAC-SHA256
 * keyed by the "session" entry, and every encoded text is URL-safe Base64 without line breaks.
 * getSign and getInfo need a non-empty session to produce anything, while getSecData works without
 * one.
 */
package com.yixia.base;

import android.util.Base64;

import com.google.gson.Gson;
import com.yixia.base.bean.HttpEncryptionBean;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing with the SDK's session key. The values the SDK holds (session, member, token,
 * app id, version, channel, device, network, location) are kept in {@link #SDK_STATE} by the SDK's
 * native side as YiXiaSDK updates them. Without a session nothing is signed (getInfo answers
 * code 0).
 */
public class Encrypt {
    /** The SDK's current values, by name ("session", "member", "token", ...). */
    public static final Map<String, String> SDK_STATE = new ConcurrentHashMap<>();
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * A new 32-character key on each process start, since the random UUID loses its dashes.
     */
    private static final String CLIENT_KEY = UUID.randomUUID().toString().replace("-", "");

    /**
     * The caller's identity for the server: the SDK's member, token, app id, version and channel
     * as Base64 JSON. With withTime the current time (seconds) is added, so each value differs.
     */
    public String getSecData(boolean withTime) {
        // Copies the map so removing the session and adding the time never touch the shared state;
        // the copy keeps whatever order the concurrent map iterates in.
        Map<String, String> data = new LinkedHashMap<>(SDK_STATE);
        data.remove("session");
        if (withTime) {
            data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        return encode(new Gson().toJson(data));
    }

    /** This client's key, sent once with the session key exchange. */
    public String getSafeKey() {
        return CLIENT_KEY;
    }

    /**
     * The member's signature for a live connection: member and (with withTime) the time, signed
     * with the session key. Empty without a session.
     */
    public String getSign(boolean withTime) {
        String session = SDK_STATE.get("session");
        if (session == null || session.isEmpty()) {
            return "";
        }
        // A missing member signs as "0". Example with member "42" and withTime at time 100: text
        // is "42|100", and the result is its Base64, a dot, then 64 hex characters.
        String member = SDK_STATE.containsKey("member") ? SDK_STATE.get("member") : "0";
        String text = withTime ? member + "|" + System.currentTimeMillis() / 1000 : member;
        return encode(text) + "." + hmac(session, text);
    }

    /**
     * Signs one request: p carries the params, device and header JSON, s signs
     * service|method|version|function|p, and signature signs s with the trace id.
     */
    public HttpEncryptionBean getInfo(String service, String method, String version, String function,
                                      String deviceStr, String headerJson, String[][] params) {
        String session = SDK_STATE.get("session");
        if (session == null || session.isEmpty()) {
            return new HttpEncryptionBean(0, null, null, null, null, null);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        Map<String, String> values = new LinkedHashMap<>();
        // A repeated name overwrites the earlier value but keeps its first position; each pair
        // needs at least two entries or indexing fails.
        for (String[] pair : params) {
            values.put(pair[0], pair[1]);
        }
        body.put("params", values);
        body.put("device", deviceStr);
        body.put("header", headerJson);
        String p = encode(new Gson().toJson(body));
        String s = hmac(session, service + "|" + method + "|" + version + "|" + function + "|" + p);
        // Fresh on every call, so two signatures of the same request differ.
        String trace = UUID.randomUUID().toString();
        return new HttpEncryptionBean(1, p, s, trace, session, hmac(session, s + "|" + trace));
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA256"));
            StringBuilder builder = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(UTF8))) {
                // Masking to 0..255 keeps negative bytes as two hex digits, so the 32-byte digest
                // always gives 64 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // Checked crypto failures become an unchecked exception instead of an empty signature.
            throw new IllegalStateException(e);
        }
    }
}
