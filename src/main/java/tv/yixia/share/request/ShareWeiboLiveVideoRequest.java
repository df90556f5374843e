/*
 * Sends scid and position_switch to the share_weibo_live_video endpoint. The reply is left
 * unparsed, and the finish callback is forwarded, with its data cast to MemberBean, to
 * onVideoResult, an empty hook for subclasses.
 */
package tv.yixia.share.request;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.BaseRequest;

/**
 * 分享直播视频到微博
 */
public class ShareWeiboLiveVideoRequest extends BaseRequest {
    @Override
    public void onFinish(boolean hasError, String error, Object data) {
        // The cast throws ClassCastException for any non-null data that is not a MemberBean.
        onVideoResult(hasError, error, (MemberBean) data);
    }

    @Override
    public String getPath() {
        return "/live/api/share_weibo_live_video";
    }

    @Override
    public void onRequestResult(String responseData) {
    }

    public void reportWeiboLiveVideo(String scid,String position_switch) {
        Map<String, String> map = new HashMap<>();
        map.put("scid", scid);
        map.put("position_switch", position_switch);
        startRequest(map);
    }

    public void onVideoResult(boolean hasError, String error, MemberBean data) {

    }


}
