/*
 * Posts a status text to the statuses/update.json endpoint off the main thread, then reports the
 * outcome through ShareLiveReportRequest and hands the parsed reply to the subclass. postStatus
 * starts an AsyncTask: doInBackground calls fetchResponse, which posts and parses, and
 * onPostExecute calls handleResult on the main thread. The raw reply is kept in the response field
 * between the two steps so that a failure report can include it.
 */
package tv.yixia.share.request;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.share.util.HttpUtil;

public abstract class WeiboStatusPoster {
    private String response;
    private String apiUrl = com.valvivio.framework.ApiConfig.SCHEME + com.valvivio.framework.ApiConfig.HOST + "/2/statuses/update.json";
    private boolean syncEnabled;
    private String liveId;

    public void postStatus(final String accessToken, final String status, boolean syncEnabled, final String liveId) {
        this.syncEnabled = syncEnabled;
        // These fields are overwritten on every call; the task itself reads the liveId parameter
        // captured from its own call.
        this.liveId = liveId;
        new AsyncTask() {

            protected void handleResult(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // A reply containing mid counts as success and that mid is reported with an empty
                // error; otherwise an empty mid is reported with the raw reply text as the error.
                if (jsonObject != null && jsonObject.has("mid")) {
                    ShareLiveReportRequest shareLiveReportRequest = new ShareLiveReportRequest();
                    shareLiveReportRequest.reportLiveShare("0", liveId, jsonObject.optString("mid"), "0", "", "");
                } else {
                    ShareLiveReportRequest shareLiveReportRequest = new ShareLiveReportRequest();
                    shareLiveReportRequest.reportLiveShare("0", liveId, "", "0", response, "");
                }
                // This runs in both cases, after the report request has been started.
                onPostResult(jsonObject);
            }

            protected JSONObject fetchResponse(Void... params) {
                Map<String, String> postData = new HashMap<>();
                postData.put("access_token", accessToken);
                postData.put("status", status);
                response = HttpUtil.post(apiUrl, postData);
                JSONObject jsonObject = null;
                // A null or empty reply skips parsing, and unparsable text is printed and also
                // yields null.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonObject;
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                // The raw AsyncTask hands over an Object array, and this cast works because
                // execute is called with a Void array.
                return fetchResponse((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                handleResult((JSONObject) o);
            }
        }.execute(new Void[0]);
    }

    /**
     * 回调结果; null when no JSON reply came.
     */
    public abstract void onPostResult(JSONObject result);

}
