/*
 * Turns a report server's answer text into success or failure, and keeps the token an init answer
 * carries through ReportConfigStore so later reports can be built. One shared instance serves all
 * callers and holds no state of its own.
 */
package com.valvivio.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.valvivio.statistics.util.LogUtil;
import com.valvivio.statistics.util.ReportConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the report server's answers: {"result":1} is success; an answer with data.token (the init
 * answer) also keeps that token.
 */
class ReportResponseHandler {
    private static final ReportResponseHandler INSTANCE = new ReportResponseHandler();

    static ReportResponseHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true only when the text parses as JSON whose result is 1; empty text, a non-JSON
     * body or any other result gives false. Example: {"result":1,"data":{"token":"t"}} saves t and
     * returns true. A success without a non-empty data.token leaves the stored token as it was.
     */
    boolean handleResponse(Context context, String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("result", 0) != 1) {
                LogUtil.log("report refused: " + response);
                return false;
            }
            JSONObject data = json.optJSONObject("data");
            if (data != null && !TextUtils.isEmpty(data.optString("token", ""))) {
                ReportConfigStore.getInstance().saveToken(context, data.optString("token"));
            }
            return true;
        } catch (JSONException e) {
            LogUtil.log("report answer is no JSON: " + response);
            return false;
        }
    }
}
