/*
 * Reports user actions to the server as form fields. Each report method fills a map with an action
 * name, a JSON-serialized info object under "param" and, when a video is given, the video's
 * context. It then passes the map to send, which fires one new ReportRequest per call. No state is
 * shared between calls, so reports can be made in any order.
 */
package com.yixia.xiaokaxiu.net2;

import com.yixia.base.json.GsonProvider;
import com.yixia.libs.android.net.BaseNetRequest;
import com.yixia.libs.android.net.ResponseResult;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.net2.data.UserCommonActionInfo;
import com.yixia.xiaokaxiu.net2.data.UserEnterActionInfo;
import com.yixia.xiaokaxiu.net2.data.UserPlayActionInfo;

import java.util.HashMap;
import java.util.Map;

public class ActionReporter {
    /**
     * Builds a fresh request on every call and executes it right away. The start callback does
     * nothing, and the finish callback only prints to standard output, so the response is never
     * examined here.
     */
    public void send(Map<String, String> postData) {
        BaseNetRequest request = new ReportRequest();
        request.setupWithListener(new BaseNetRequest.RequestListener() {
            @Override
            public void onRequestStart(BaseNetRequest instance) {

            }

            @Override
            public void onRequestFinished(BaseNetRequest instance, ResponseResult response) {
                System.out.println("--- request success");
            }
        }, postData).execute();
    }

    public void reportPlay(UserPlayActionInfo model, VideoModel video) {
        Map<String, String> postData = new HashMap<>();
        postData.put("action", "action_play");
        postData.put("param", GsonProvider.getGson().toJson(model));
        // The video is optional; without it the "context" field is left out of the post.
        if (video != null) {
            postData.put("context", video.getContext());
        }
        send(postData);
    }

    public void reportEnterHome(VideoModel video, int mid) {
        UserEnterActionInfo model = new UserEnterActionInfo();
        model.setMid(mid);

        Map<String, String> postData = new HashMap<>();
        postData.put("action", "action_enterhome");
        postData.put("param", GsonProvider.getGson().toJson(model));
        if (video != null) {
            postData.put("context", video.getContext());
        }
        send(postData);
    }

    /**
     * Unlike the other reports, the video must be non-null here, because its id and context are
     * read unconditionally.
     */
    public void reportRecopy(VideoModel video, String tab) {
        UserCommonActionInfo model = new UserCommonActionInfo();
        model.setVideoid((int) video.getVideoid());
        model.setSource_tab(tab);

        Map<String, String> postData = new HashMap<>();
        postData.put("action", "action_recopy");
        postData.put("param", GsonProvider.getGson().toJson(model));
        postData.put("context", video.getContext());
        send(postData);
    }
}
