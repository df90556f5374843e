/*
 * Loads the recommend page as a JSON array of sections and converts it into a list of
 * MusicLibRecommendModel. Each section's "conf" object decides, through its list_type, whether its
 * "list" becomes voice items or album items, and its alias sets display fields on each item. Every
 * successful response overwrites MUSIC_LIB_RECOMMEND_LIST, and a failed one reuses that stored
 * JSON when present.
 */
package com.yixia.xiaokaxiu.net.music;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRecAlbumsCategoryModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRecItemCategoryModel;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRecommendModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐库推荐页的请求
 *
 */
public class RecommendDataSetRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/newmusic/api/get_recommend_data_set";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			// Unlike the album list request, this caches on every success, without a cacheable
			// check.
			PreferenceManager2.getInstance().put("MUSIC_LIB_RECOMMEND_LIST", (JsonElement) requestResult.data);
			convertRecommendList();
		} else {
			if (PreferenceManager2.getInstance().get("MUSIC_LIB_RECOMMEND_LIST", JsonElement.class) != null) {
				requestResult.data = PreferenceManager2.getInstance().get("MUSIC_LIB_RECOMMEND_LIST", JsonElement.class);
				convertRecommendList();
			} else {
				// With no stored copy, data is cleared and callers get null instead of a list.
				requestResult.data = null;
			}
		}
	}

	/**
	 * Null data gives an empty list; otherwise there is one model per array element, kept even
	 * when it stays empty, so list positions match sections.
	 */
	private void convertRecommendList() {
		JsonElement responseBody = (JsonElement) requestResult.data;

		List<MusicLibRecommendModel> recommendList = new ArrayList<MusicLibRecommendModel>();

		if (responseBody != null) {

			JsonArray jsonArray = responseBody.getAsJsonArray();

			if (jsonArray != null) {
				for (JsonElement jsonElement : jsonArray) {
					MusicLibRecommendModel recommendModel = buildRecommendModel(jsonElement);
					recommendList.add(recommendModel);
				}
			}
		}


		requestResult.data = recommendList;
	}

	/**
	 * A section without "conf", or with a list_type other than music or class, yields a model with
	 * nothing set.
	 */
	private MusicLibRecommendModel buildRecommendModel(JsonElement jsonElement) {
		JsonElement confJson = jsonElement.getAsJsonObject().get("conf");

		MusicLibRecommendModel recommendModel = new MusicLibRecommendModel();

		if (confJson != null) {
			MusicLibRecItemCategoryModel categoryModel = MusicLibRecItemCategoryModel
					.initWithDateDic(confJson.getAsJsonObject());

			if (categoryModel != null) {
				switch (categoryModel.getList_type()) {
					case "music":
						fillMusicItems(jsonElement, categoryModel, recommendModel);
						break;
					case "class":
						fillAlbumItems(jsonElement, categoryModel, recommendModel);
						break;
				}
			}
		}
		return recommendModel;
	}

	/**
	 * Builds VoiceModels from "list"; the category and the voices are set on the model only when
	 * at least one item parsed.
	 */
	private void fillMusicItems(JsonElement jsonElement,
								MusicLibRecItemCategoryModel categoryModel, MusicLibRecommendModel recommendModel) {
		JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("list");

		if (jsonArray != null) {

			List<VoiceModel> voiceModels = new ArrayList<VoiceModel>();

			int fixSize = jsonArray.size();

			for (int i = 0; i < fixSize; i++) {

				VoiceModel currentVoiceModel = (VoiceModel) VoiceModel.initWithDataDic(jsonArray.get(i).getAsJsonObject());

				if (currentVoiceModel != null) {

					// The alias picks the item type: current_hot gives 1 plus the hot flag and
					// icon, recommended_daily gives 2, best_of_the_week gives 3; other aliases
					// leave the type untouched.
					if (!TextUtils.isEmpty(categoryModel.getAlias())) {
						switch (categoryModel.getAlias()) {
							case "current_hot":
								currentVoiceModel.setHotVoice(true);
								currentVoiceModel.setItemType(1);
								currentVoiceModel.setHotIcon(categoryModel.getHotIcon());
								break;

							case "recommended_daily":

								currentVoiceModel.setItemType(2);
								break;
							case "best_of_the_week":
								currentVoiceModel.setItemType(3);
								break;
						}
					}

					// Hides the divider on the last array index; if that element fails to parse,
					// no item gets the flag.
					if (i == fixSize - 1) {
						currentVoiceModel.setHideLine(true);
					}

					voiceModels.add(currentVoiceModel);
				}


			}

			if (voiceModels.size() > 0) {
				recommendModel.setMusicLibRecItemCategoryModel(categoryModel);
				recommendModel.setListVoiceModel(voiceModels);
			}
		}
	}

	/**
	 * Builds album models from "list" with a 1-based position for the hot_albums and hot_classes
	 * aliases and a view type for a layout in rows of three.
	 */
	private void fillAlbumItems(JsonElement jsonElement,
								MusicLibRecItemCategoryModel categoryModel, MusicLibRecommendModel recommendModel) {
		JsonArray jsonArray = jsonElement.getAsJsonObject().getAsJsonArray("list");

		if (jsonArray != null) {

			List<MusicLibRecAlbumsCategoryModel> albumsCategoryModels = new ArrayList<MusicLibRecAlbumsCategoryModel>();

			int fixSize = jsonArray.size();

			for (int i = 0; i < fixSize; i++) {

				MusicLibRecAlbumsCategoryModel currentAlbumsModel = MusicLibRecAlbumsCategoryModel
						.initWithDateDic(jsonArray.get(i).getAsJsonObject());


				if (currentAlbumsModel != null) {
					if ("hot_albums".equals(categoryModel.getAlias())) {
						currentAlbumsModel.setPosition(i + 1);
					} else if ("hot_classes".equals(categoryModel
							.getAlias())) {
						currentAlbumsModel.setPosition(i + 1);
					}

					// View type 0 marks the last row and 1 every earlier one. With 7 items, 7 % 3
					// = 1, so indexes 0-5 get 1 and index 6 gets 0. With 6 items the remainder is
					// 0, so indexes 0-2 get 1 and 3-5 get 0. Three or fewer items all get 0.
					if (fixSize > 3) {
						int rowNumber = fixSize % 3;
						switch (rowNumber) {
							case 0:
								if (i < fixSize - 3) {
									currentAlbumsModel
											.setViewType(1);
								} else {
									currentAlbumsModel
											.setViewType(0);
								}
								break;
							case 1:
								if (i < fixSize - 1) {
									currentAlbumsModel
											.setViewType(1);
								} else {
									currentAlbumsModel
											.setViewType(0);
								}
								break;
							case 2:
								if (i < fixSize - 2) {
									currentAlbumsModel
											.setViewType(1);
								} else {
									currentAlbumsModel
											.setViewType(0);
								}
								break;
						}
					} else {
						currentAlbumsModel.setViewType(0);
					}

					albumsCategoryModels.add(currentAlbumsModel);
				}
			}


			// As with music items, a list where nothing parsed leaves the model empty.
			if (albumsCategoryModels.size() > 0) {
				recommendModel.setMusicLibRecItemCategoryModel(categoryModel);
				recommendModel.setListHotAlbumsModel(albumsCategoryModels);
			}
		}
	}

}
