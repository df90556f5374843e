/*
 * Asks the server to delete a comment on the del_comment sync path, identified by live id, comment
 * id, member id and type. delete stores these values in params before starting the request, so the
 * single retry in onRequestResult resends exactly the same values. A reply whose "result" is 1
 * triggers nothing further here.
 */
package com.yixia.comment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.request.BaseRequest;

public class DeleteCommentRequest extends BaseRequest {

    private Map<String, String> params = new HashMap<>();
    private int retryCount;

    @Override
    public void onFinish(boolean isSuccess, String msg, Object data) {
        onSyncFinished(isSuccess, msg, (String) data);
    }

    @Override
    public String getPath() {
        return "/hk/sync/del_comment";
    }

    @Override
    public void onRequestResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("result") != 1) {
                retryCount += 1;
                // retryCount equals 1 only after the first failure, so at most one resend happens
                // and later failures are dropped.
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

    public DeleteCommentRequest delete(String liveid, String commentid, int videoid, int type) {
        params.put("liveid", liveid);
        params.put("comment_id", commentid);
        params.put("video_memberid", "" + videoid);
        params.put("type", "" + type);
        startRequest(params);
        return this;
    }

}
