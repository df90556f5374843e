/*
 * Fetches comments and, on success, rebuilds the response data as one flat CommentModel list. The
 * "list" and "hotlist" arrays are parsed into separate lists, and mergeComments then arranges them
 * by the listType fixed at construction. Failed responses keep the base class's data untouched.
 */
package com.yixia.xiaokaxiu.request.video;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.support.AppUtils;
import com.yixia.libs.android.utils.L;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.CommentModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

public class GetCommentsRequest extends BaseDataRequest {
	/**
	 * Chooses the merge layout: 1 keeps only one list, and any other value concatenates both.
	 */
	private int listType;

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/comment/api/get_comments";
	}

	public GetCommentsRequest(int listType) {
		this.listType = listType;
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			List<CommentModel> mCommentList = new ArrayList<CommentModel>();
			List<CommentModel> mHotCommentList = new ArrayList<CommentModel>();
			try {
				JsonObject data = AppUtils.asJsonObject((JsonElement) requestResult.data);
				// A missing or non-object payload still yields an empty list, so callers get a
				// List on every successful response.
				if (data == null) {
					requestResult.data = mergeComments(mHotCommentList,
							mCommentList, listType);
					return;
				}

				JsonArray commentJsonArray = AppUtils.getJsonArray(data,
						"list");
				JsonArray hotCommentJsonArray = AppUtils.getJsonArray(data,
						"hotlist");
				if (commentJsonArray != null) {
					for (JsonElement commentElement : commentJsonArray) {
						CommentModel commentModel = (CommentModel) CommentModel
								.initWithDataDic(commentElement
										.getAsJsonObject());
						mCommentList.add(commentModel);
					}
				}

				if (hotCommentJsonArray != null) {
					for (JsonElement hotCommentElement : hotCommentJsonArray) {
						CommentModel commentModel = (CommentModel) CommentModel
								.initWithDataDic(hotCommentElement
										.getAsJsonObject());
						mHotCommentList.add(commentModel);
					}
				}
			} catch (Exception e) {
				// An element that is not an object stops parsing here; comments parsed before it
				// are kept and still merged below.
				L.error(GetCommentsRequest.class.getSimpleName(),
						"error message :" + e.getMessage());
			}
			requestResult.data = mergeComments(mHotCommentList, mCommentList,
					listType);
		}
	}

	/**
	 * 根据类型将评论merge合并
	 */
	private List<CommentModel> mergeComments(
			List<CommentModel> mCommentList,
			List<CommentModel> mHotCommentList, int listType) {
		// The call site passes the "hotlist" comments as the first argument and the "list"
		// comments as the second.
		List<CommentModel> list = new ArrayList<CommentModel>();
		switch (listType) {
		// Only the second argument's comments are returned, with no line type set.
		case 1:
			if (mHotCommentList != null && mHotCommentList.size() > 0) {
				list.addAll(mHotCommentList);
			}

			break;
		// Example: three first-argument comments and two second-argument ones give five items.
		// Item 0 gets line type 1 and item 3 gets line type 2, marking where each group starts.
		default:
			// 全部评论
			if (mCommentList != null && mCommentList.size() > 0) {
				for (int i = 0; i < mCommentList.size(); i++) {
					CommentModel temp = mCommentList.get(i);
					if (i == 0) {
						temp.setLineType(1);
					}
					list.add(temp);
				}
			}

			if (mHotCommentList != null && mHotCommentList.size() > 0) {
				for (int i = 0; i < mHotCommentList.size(); i++) {
					CommentModel hotComment = mHotCommentList.get(i);
					if (i == 0) {
						hotComment.setLineType(2);
					}

					list.add(hotComment);
				}
			}
			break;

		}
		return list;
	}
}
