/*
 * Fetches ad slots from the get_adv endpoint and turns the response into one AdvModel per position
 * named in the "pos" parameter. The base class first unwraps the response's "data" member.
 * processRequestResult then replaces that data with the parsed model list and caches the raw JSON
 * in preferences under a key chosen by the exact "pos" string. A 404 failure writes an empty
 * string under that same key instead.
 */
package com.yixia.xiaokaxiu.net.adv;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.libs.android.utils.TextUtils2;
import com.yixia.support.AppUtils;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 《广告接口》
 */
public class AdvRequest extends BaseDataRequest {

	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/adv/api/get_adv";

	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			// The JSON is captured before requestResult.data is overwritten, so saveAdvJson still
			// gets the JSON rather than the model list that listeners receive.
			JsonElement object = (JsonElement) requestResult.data;
			requestResult.data = parseAdvModels(object);
			// 缓存json串
			saveAdvJson(object);
		} else
			cacheEmptyAdv();

	}

	public List<AdvModel> parseAdvModels(JsonElement jsonElement) {
		List<AdvModel> models = new ArrayList<AdvModel>();
		if (jsonElement == null)
			return models;
		if (requestParameters == null || !requestParameters.containsKey("pos"))
			return models;

		// Each comma-separated position names a member of the data object. For pos "16,17" the
		// loop reads members "16" and "17" and yields at most two models, with position 16 and
		// position 17.
		String[] ads = requestParameters.get("pos").split(",");
		if (ads == null || ads.length == 0)
			return models;
		for (int i = 0; i < ads.length; i++) {
			AdvModel advListModel = new AdvModel();
			JsonObject jsonObject = jsonElement.getAsJsonObject().getAsJsonObject(ads[i]);
			advListModel = (AdvModel) AdvModel.initWithDataDic(jsonObject);

			// Positions for which initWithDataDic returns null are left out, so the result can
			// hold fewer models than there are positions.
			if (advListModel != null) {
				advListModel.position = TextUtils2.parseInt(ads[i]);
				JsonArray jsonArray = AppUtils.getJsonArray(jsonObject, "list");
				List<AdvItemModel> listAdvItemModel = new ArrayList<AdvItemModel>();
				if (jsonArray != null) {
					for (JsonElement itemElement : jsonArray) {
						listAdvItemModel.add((AdvItemModel) AdvItemModel.initWithDataDic(itemElement.getAsJsonObject()));
					}
				}

				advListModel.listAdItemModel = listAdvItemModel;
				models.add(advListModel);

			}

		}
		return models;
	}

	private void saveAdvJson(JsonElement jsonElement) {
		if (requestParameters == null || !requestParameters.containsKey("pos"))
			return;

		// Only these four exact pos strings are cached; any other value, such as "16" alone or
		// "17,16", stores nothing.
		if (requestParameters.get("pos").equals("1"))
			PreferenceManager2.getInstance().putObject("KEY_XIAOKAXIU_RECORD_OR_TOGETER_ADV_JSON", jsonElement);
		if (requestParameters.get("pos").equals("5"))
			PreferenceManager2.getInstance().putObject("KEY_XIAOKAXIU_LOGIN_ADV_JSON", jsonElement);
		if (requestParameters.get("pos").equals("11"))
			PreferenceManager2.getInstance().putObject("KEY_XIAOKAXIU_LEFT_MENU_ADV_JSON", jsonElement);
		if (requestParameters.get("pos").equals("16,17"))
			PreferenceManager2.getInstance().putObject("KEY_XIAOKAXIU_AD_MUSIC_LIB_RECOMMEND", jsonElement);
	}

	/**
	 * Clears the cached JSON for the same four pos strings, but only on status 404; other failures
	 * keep whatever was cached before.
	 */
	private void cacheEmptyAdv() {
		if (requestResult.statusCode == 404) {
			if (requestParameters.get("pos").equals("1"))
				PreferenceManager2.getInstance().putObject("KEY_XIAOKAXIU_RECORD_OR_TOGETER_ADV_JSON", "");
			if (requestParameters.get("pos").equals("5"))
				PreferenceManager2.getInstance().putObject("KEY_XIAOKAXIU_LOGIN_ADV_JSON", "");
			if (requestParameters.get("pos").equals("11"))
				PreferenceManager2.getInstance().putObject("KEY_XIAOKAXIU_LEFT_MENU_ADV_JSON", "");
			if (requestParameters.get("pos").equals("16,17"))
				PreferenceManager2.getInstance().putObject("KEY_XIAOKAXIU_AD_MUSIC_LIB_RECOMMEND", "");
		}
	}
}
