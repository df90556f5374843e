/*
 * Posts a new comment and, on success, turns the returned JSON object into a CommentModel. It also
 * copies the response's top-level "success" integer into a public field.
 */
package com.yixia.xiaokaxiu.request.video;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.CommentModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

public class CreateCommentRequest extends BaseDataRequest {
	public int success;

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/comment/api/create_comment";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (isRequestSuccess()) {
			CommentModel cvm = null;
			try {
				cvm = (CommentModel) CommentModel.initWithDataDic(((JsonElement) requestResult.data)
						.getAsJsonObject());
				// Assigned only after parsing succeeds, so on an exception data stays the raw
				// JsonElement.
				requestResult.data = cvm;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void processSpecialFiled(JsonElement responseElm) {
		try {
			JsonObject data = responseElm.getAsJsonObject();

			JsonElement ele = data.get("success");
			if (ele != null) {
				// Left at 0 when the key is absent; a non-numeric value throws, and the exception
				// is only printed.
				success = ele.getAsInt();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
