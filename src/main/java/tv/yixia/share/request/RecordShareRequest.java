/*
 * Records a share of a live stream with the record_share endpoint, sending the member id and live
 * id as memberid and scid. The reply is parsed into a ResponseBean of ShareBean held in the
 * inherited responseBean.
 */
package tv.yixia.share.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseRequest;
import tv.garvoza.play.bean.ShareBean;

public abstract class RecordShareRequest extends BaseRequest<ShareBean> {

    @Override
    public String getPath() {
        return "/member/api/record_share";
    }

    @Override
    public void onRequestResult(String data) {
        // A new Gson is built for each reply, and the TypeToken keeps the ShareBean type argument
        // for parsing.
        Gson gson = new Gson();
        Type type = new TypeToken<ResponseBean<ShareBean>>() {
        }.getType();
        responseBean = gson.fromJson(data, type);
    }

    public void recordShare(String memberId, String liveId) {
        Map<String, String> map = new HashMap<>();
        map.put("memberid", memberId);
        map.put("scid", liveId);
        startRequest(map);
    }
}
