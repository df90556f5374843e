/*
 * Sends a live stream's scid, nickname and member id to the endpoint from getPath. The finish
 * callback is passed on, with its data cast to MemberBean, to onShareResult, an empty hook for
 * subclasses.
 */
package tv.yixia.share.request;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.BaseRequest;

/**
 * 分享到微博request
 */
public class ShareWeiboRequest extends BaseRequest {
	@Override
	public void onFinish(boolean hasError, String error, Object data) {
		onShareResult(hasError, error, (MemberBean) data);
	}

	@Override
	public String getPath() {
		return "/live/api/huangka_share_weibo";
	}

	@Override
	public void onRequestResult(String responseData) { }

	public void shareToWeibo(LiveBean liveBean) {
		// A null liveBean starts no request.
		if (liveBean != null) {
			Map<String, String> map = new HashMap<>();
			map.put("scid", liveBean.getScid());
			map.put("nickname", liveBean.getNickname());
			// String.valueOf turns the member id into text for the string map.
			map.put("memberid", String.valueOf(liveBean.getMemberid()));
			startRequest(map);
		}
	}

	public void onShareResult(boolean hasError, String error, MemberBean data) {

	}
}
