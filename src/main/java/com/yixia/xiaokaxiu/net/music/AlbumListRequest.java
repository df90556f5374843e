/*
 * Requests the album list and converts the JSON data into a MusicLibHotAlbumsCategoryModel that
 * holds ad items and album items. On success the raw JSON is stored under MUSIC_LIB_HOT_ALBUM_LIST
 * when the result is cacheable. On failure the stored copy, if any, is converted instead;
 * otherwise data becomes null.
 */
package com.yixia.xiaokaxiu.net.music;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibHotAlbumsCategoryModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibItemAlbumsCategoryModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐专辑分类请求（排行榜分类）
 *
 */
public class AlbumListRequest extends BaseDataRequest {

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_album_list";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			// 请求接口数据成功，记录热门专辑列表，用于网络请求异常时使用
			if (requestResult.cacheable) {
				// Stores the unconverted JSON, before convertAlbumList replaces data with the
				// model.
				PreferenceManager2.getInstance().put("MUSIC_LIB_HOT_ALBUM_LIST", (JsonElement) requestResult.data);
			}
			convertAlbumList();
		} else {
			// Fallback: the caller gets the last stored list even though the result itself is not
			// a success.
			if (PreferenceManager2.getInstance().get("MUSIC_LIB_HOT_ALBUM_LIST", JsonElement.class) != null) {
				requestResult.data = PreferenceManager2.getInstance().get("MUSIC_LIB_HOT_ALBUM_LIST", JsonElement.class);
				convertAlbumList();
			} else {
				requestResult.data = null;
			}
		}
	}

	/**
	 * Replaces requestResult.data, a JSON object with "list" and "adv_list" arrays, with the
	 * model; ad items are built first, then albums, each kept in array order.
	 */
	private void convertAlbumList() {
		MusicLibHotAlbumsCategoryModel hotAlbumsModel = new MusicLibHotAlbumsCategoryModel();

		List<MusicLibItemAlbumsCategoryModel> hotAlbums = new ArrayList<MusicLibItemAlbumsCategoryModel>();
		List<AdvItemModel> advItemModels = new ArrayList<AdvItemModel>();

		JsonElement albumList = (JsonElement) requestResult.data;

		JsonArray hotAlbumArray = albumList.getAsJsonObject().getAsJsonArray("list");
		JsonArray advItemArray = albumList.getAsJsonObject().getAsJsonArray("adv_list");

		for (JsonElement advItem : advItemArray) {
			AdvItemModel itemModel = (AdvItemModel) AdvItemModel.initWithDataDic(advItem.getAsJsonObject());
			advItemModels.add(itemModel);
		}
		hotAlbumsModel.setListAdvItemModel(advItemModels);

		for (JsonElement hotAlbum : hotAlbumArray) {
			MusicLibItemAlbumsCategoryModel albumsModel = MusicLibItemAlbumsCategoryModel.initWithDataDic(hotAlbum
					.getAsJsonObject());
			hotAlbums.add(albumsModel);
		}
		hotAlbumsModel.setListAlbumsModel(hotAlbums);
		requestResult.data = hotAlbumsModel;
	}

}
