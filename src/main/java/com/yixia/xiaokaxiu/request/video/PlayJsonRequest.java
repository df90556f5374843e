/*
 * Requests a fixed play JSON document. It overrides the response type and request method codes and
 * passes parameters through without wrapping.
 */
package com.yixia.xiaokaxiu.request.video;

import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.Map;

public class PlayJsonRequest extends BaseDataRequest {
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
		// A fixed absolute URL, not built from AppConfig.apiBaseUrl.
		return "http://vq.video.example/vq/v2_play.json";
	}

	@Override
	protected Map<String, String> warpRequestParameters(
			Map<String, String> parameters) {
		// Returns the given map as is, instead of the base class's wrapped parameters.
		return parameters;
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
		}
	}
}
