/*
 * Reports the outcome of sharing a live stream to the share_live_report endpoint. The reply is not
 * parsed here; onFinish casts whatever data the base request delivers to MemberBean and passes it
 * to onReportResult, an empty hook that subclasses can override.
 */
package tv.yixia.share.request;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.BaseRequest;

public class ShareLiveReportRequest extends BaseRequest {


    @Override
    public void onFinish(boolean hasError, String error, Object data) {
        // A non-null value that is not a MemberBean makes this cast throw ClassCastException.
        onReportResult(hasError, error, (MemberBean) data);
    }

    @Override
    public String getPath() {
        return "/live/api/share_live_report";
    }

    @Override
    public void onRequestResult(String responseData) {
    }

    public void reportLiveShare(String type, String liveId, String memberId, String shareType, String error, String extra) {
        // Every argument is put into the map as given under its own key, including null and empty
        // strings.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("scid", liveId);
        map.put("mid", memberId);
        map.put("sharetype", shareType);
        map.put("error", error);
        map.put("", extra);
        startRequest(map);
    }

    public void onReportResult(boolean hasError, String error, MemberBean data) {

    }

}
