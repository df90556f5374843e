/*
 * Targets the comment-deletion endpoint under AppConfig.apiBaseUrl and keeps the base class's
 * parsing of the response unchanged.
 */
package com.yixia.xiaokaxiu.request.video;

import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

public class DeleteCommentRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/comment/api/delete_comment";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
	}
}
