/*
 * Posts a new comment to the comment-sync path. send fills the params map and starts the request.
 * onRequestResult reads the JSON "result" field: when it is 1 it calls HkSdkLogger.reportStart,
 * and otherwise it resends the same params once. onFinish passes the reply string on to
 * onSyncFinished.
 */
package com.yixia.comment;

import com.yixia.support.HkSdkLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.request.BaseRequest;

public class AddCommentRequest extends BaseRequest {

    private Map<String, String> params = new HashMap<>();
    /**
     * Counts failed replies, and only the first failure triggers a resend, so the comment is sent
     * at most twice.
     */
    private int retryCount;

    @Override
    public void onFinish(boolean isSuccess, String msg, Object data) {
        onSyncFinished(isSuccess, msg, (String) data);
    }

    @Override
    public String getPath() {
        return "/hk/sync/add_comment";
    }

    @Override
    public void onRequestResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // optInt gives 0 for a missing or non-numeric field, so such a reply counts as a
            // failure.
            if (json.optInt("result") == 1) {
                HkSdkLogger.reportStart();
            } else {
                retryCount += 1;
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

    public AddCommentRequest send(String liveid, String commentid, String content, String comment_time, String live_cover, int videoid) {
        params.put("liveid", liveid);
        params.put("comment_id", commentid);
        params.put("content", content);
        params.put("comment_time", comment_time);
        params.put("live_cover", live_cover);
        // Concatenating with "" turns the int id into its decimal string, so 42 becomes "42".
        params.put("video_memberid", "" + videoid);
        startRequest(params);
        return this;
    }

}
