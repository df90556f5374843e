/*
 * Calls the get_collects endpoint and, on success, replaces the raw JSON in requestResult.data
 * with a list of album category models built from the response's "list" array. Entries that are
 * not JSON objects are skipped; on failure the base result is left as it is.
 */
package com.yixia.xiaokaxiu.request.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.support.AppUtils;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibItemAlbumsCategoryModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

public class GetCollectAlbumsRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/widget/api/get_collects";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			parseAlbums();
		}
	}

	private void parseAlbums() {
		List<MusicLibItemAlbumsCategoryModel> clist = new ArrayList<MusicLibItemAlbumsCategoryModel>();
		JsonElement jsonElement = (JsonElement) requestResult.data;
		JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray(
				"list");
		for (JsonElement jsonElement1 : jsonArray) {
			JsonObject dataItem = AppUtils.asJsonObject(jsonElement1);
			if (dataItem == null) {
				continue;
			}
			MusicLibItemAlbumsCategoryModel model = MusicLibItemAlbumsCategoryModel
					.initWithDataDic(dataItem);
			clist.add(model);
		}
		// data changes type here from JsonElement to List, so readers must check for success
		// before casting it.
		requestResult.data = clist;
	}
}
