/*
 * Reports a share to the share_live_report endpoint, building the full URL itself and parsing the
 * reply into a ResponseBean of ShareBean.
 */
package tv.yixia.share.request;

import com.google.gson.reflect.TypeToken;
import com.valvivio.framework.ApiConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseRequest;
import tv.garvoza.play.bean.ShareBean;

public abstract class ShareReportRequest extends BaseRequest<ShareBean> {

    @Override
    public String getPath() {
        // The address comes from getRequestUrl below rather than from this path.
        return null;
    }

    @Override
    public String getRequestUrl(){
        // String.format only concatenates the three parts, so any separator between scheme and
        // host must come from the ApiConfig values.
        return String.format("%s%s%s", ApiConfig.SCHEME, ApiConfig.HOST, "/live/api/share_live_report");
    }

    @Override
    public void onRequestResult(String data) {
        Type type =  new TypeToken<ResponseBean<ShareBean>>() {
        }.getType();
        responseBean = gson.fromJson(data, type);
    }

    public void reportShare(int type, String scId, String extra, String memberId, int shareType) {
        Map<String, String> map = new HashMap<>();
        // String.valueOf turns each argument into text: the ints become decimal strings, and a
        // null String argument becomes the text null.
        map.put("type", String.valueOf(type));
        map.put("scid", String.valueOf(scId));
        map.put("", String.valueOf(extra));
        map.put("mid", String.valueOf(memberId));
        map.put("sharetype", String.valueOf(shareType));
        startRequest(map);
    }

}
