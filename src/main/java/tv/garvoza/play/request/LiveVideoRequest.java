/*
 * Fetches live video information by scid through BaseHttp. The reply is parsed into a response
 * wrapper holding a LiveBean, and the finished result is cast to LiveBean and passed to onResult,
 * which does nothing unless a subclass overrides it.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseBean;

public class LiveVideoRequest extends BaseHttp {

    @Override
    public void onFinish(boolean isOk, String msg, Object object) {
        // The cast assumes the finished object is the LiveBean parsed in onRequestResult, or null.
        LiveBean data = (LiveBean) object;
        onResult(isOk, msg, data);
    }

    @Override
    public String getPath() {
        return "/live/api/get_live_video";
    }

    @Override
    public void onRequestResult(String jsonStr) {
        Type type = new TypeToken<ResponseBean<LiveBean>>() {
        }.getType();
        responseBean = gson.fromJson(jsonStr, type);
    }

    /**
     * Empty hook; subclasses override it to receive the result.
     */
    public void onResult(boolean isOk, String msg, LiveBean data) {
    }

    public void requestByScid(String scid) {
        requestByScidAndType(scid, -1);
    }

    /**
     * 按scid请求直播视频信息，liveType 为 -1 时不传 livetype 参数
     *
     * @param scid
     * @param liveType
     */
    public void requestByScidAndType(String scid, int liveType) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        // -1 means no type: requestByScidAndType("x", 2) sends scid=x and livetype=2, while
        // requestByScid("x") sends only scid=x.
        if (liveType != -1) {
            params.put("livetype", String.valueOf(liveType));
        }
        startRequest(params);
    }
}
