/*
 * Request for live video data by scid. requestByScid adds the scid parameter, and parse reads the
 * reply with Gson into a response wrapper holding a LiveBean.
 */
package tv.garvoza.play.request.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.base.bean.ResponseBean;
import com.valvivio.framework.request.BaseResponse;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.base.bean.LiveBean;

public class LiveVideoByScidRequest extends BaseResponse<LiveBean> {

    @Override
    protected String getAction() {
        return "/live/api/get_live_video";
    }

    @Override
    public void parse(Reader reader) {
        // The anonymous TypeToken subclass keeps the nested generic type for Gson.
        Type type = new TypeToken<ResponseBean<LiveBean>>() {
        }.getType();
        response = gson.fromJson(reader, type);
    }

    /**
     * 根据视频scid获取视频信息请求参数构造
     *
     * @param scid 视频scid
     */
    public void requestByScid(String scid) {
        addParam("scid", scid);
    }
}
