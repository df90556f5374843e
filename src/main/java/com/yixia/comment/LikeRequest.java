/*
 * Reports a like on a live session, with its time and cover, to the like sync path. send fills
 * params and starts the request. When the JSON reply's "result" is 1, onRequestResult calls
 * HkSdkLogger.reportStop, and any other reply resends the stored params once.
 */
package com.yixia.comment;

import com.yixia.support.HkSdkLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.request.BaseRequest;

public class LikeRequest extends BaseRequest {

    private Map<String, String> params = new HashMap<>();
    private int retryCount;

    @Override
    public void onFinish(boolean isSuccess, String msg, Object data) {
        onSyncFinished(isSuccess, msg, (String) data);
    }

    @Override
    public String getPath() {
        return "/hk/sync/like";
    }

    @Override
    public void onRequestResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("result") == 1) {
                HkSdkLogger.reportStop();
            } else {
                retryCount += 1;
                // Only the first failed reply resends; after that the count passes 1 and further
                // failures are ignored.
                if (retryCount == 1) {
                    startRequest(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSyncFinished(boolean iscache, String msg, String result) {

    }

    public LikeRequest send(String liveid, String like_time, String live_cover) {
        params.put("liveid", liveid);
        params.put("like_time", like_time);
        params.put("live_cover", live_cover);
        startRequest(params);
        return this;
    }

}
