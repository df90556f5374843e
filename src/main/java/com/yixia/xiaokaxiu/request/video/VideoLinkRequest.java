/*
 * Requests the playable links for a video stream. The constructor reads "scid", "ssig" and
 * "expirationTime" from a map and precomputes a signed URL, which getRequestUrl returns.
 * parseVideoLinks turns the response into a list of VideoLinkModel objects that replaces the
 * request data, and the payload's own "status" becomes the status code.
 */
package com.yixia.xiaokaxiu.request.video;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.libs.android.utils.DeviceUtils;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.VideoLinkModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class VideoLinkRequest extends BaseDataRequest {

	private String scid;
	private String ssig;
	private String expirationTime;
	private String signedUrl;

	/**
	 * A null map leaves every field null, so getRequestUrl then returns null; missing keys pass
	 * null into buildSignedUrl.
	 */
	public VideoLinkRequest(Map<String, String> linkMap) {
		if (linkMap != null) {
			scid = linkMap.get("scid");
			ssig = linkMap.get("ssig");
			expirationTime = linkMap.get("expirationTime");
			signedUrl = buildSignedUrl(AppConfig.getStreamJsonUrl(scid), ssig,
					expirationTime);
		}
	}

	@Override
	protected byte getResponseType() {
		return 1;
	}

	@Override
	protected byte getRequestMethod() {
		return 0;
	}

	@Override
	public String getRequestUrl() {
		return signedUrl;
	}

	@Override
	protected Map<String, String> warpRequestParameters(
			Map<String, String> parameters) {
		return parameters;
	}

	@Override
	public void processRequestResult() {
		// Does not call super, so the raw response is parsed here and the status code comes from
		// the payload.
		parseVideoLinks((JsonElement) requestResult.data);
	}

	public static String buildSignedUrl(String url, String ssig,
			String expirationTime) {

		// The parameter order is fixed, giving a query like
		// version=…&os=android&vend=sampleapp&unique_id=…&ssig=…&time_stamp=…, with each value
		// URL-encoded as UTF-8.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair a1 = new BasicNameValuePair("version",
				DeviceUtils.getVersionName());
		BasicNameValuePair a2 = new BasicNameValuePair("os", "android");
		BasicNameValuePair a3 = new BasicNameValuePair("vend", "sampleapp");
		BasicNameValuePair a4 = new BasicNameValuePair("unique_id",
				DeviceUtils.getUniqueId());
		BasicNameValuePair a5 = new BasicNameValuePair("ssig", ssig);
		BasicNameValuePair a6 = new BasicNameValuePair("time_stamp",
				expirationTime);
		params.add(a1);
		params.add(a2);
		params.add(a3);
		params.add(a4);
		params.add(a5);
		params.add(a6);
		String paramsStr = URLEncodedUtils.format(params, "UTF-8");
		// Appends "?" unconditionally, so the incoming url must not already carry a query string.
		url = url + "?" + paramsStr;
		return url;
	}

	private List<VideoLinkModel> parseVideoLinks(JsonElement elements) {

		List<VideoLinkModel> mVideoLinkList = new ArrayList<VideoLinkModel>();
		if (elements != null) {

			try {
				// 获取服务器返回给当前数据的状态
				JsonElement status = elements.getAsJsonObject().get("status");
				// An absent or null status leaves the code as it was before parsing.
				if (status != null && !status.isJsonNull()) {
					requestResult.statusCode = status.getAsInt();
				}

				JsonArray videoLinksArray = elements.getAsJsonObject()
						.getAsJsonArray("result");

				// A missing "result" array makes this loop throw, and the exception is caught
				// below.
				for (JsonElement videoElement : videoLinksArray) {
					VideoLinkModel videoLinkModel = (VideoLinkModel) VideoLinkModel
							.initWithDataDic(videoElement.getAsJsonObject());
					mVideoLinkList.add(videoLinkModel);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure sets status 1000, and links parsed before the failure are
				// still stored as data.
				requestResult.statusCode = 1000;
			}
			// Only reached for non-null input; null input leaves requestResult.data as it was.
			requestResult.data = mVideoLinkList;
		}
		return mVideoLinkList;
	}

}
