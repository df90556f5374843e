/*
 * Holds one advertisement entry built from a server JSON object or a string map, plus local
 * display (h) and click (c) counters. initWithDataDic reads each field with an empty-string or
 * zero default, then parses the nested "link" JSON text to fill t and d. setAdStatistics runs on
 * its own thread and locks on the class while it changes the counters. It loads the stored list of
 * models from preferences, increments the entry that matches by advid or appends a new one, and
 * writes the list back. setAdStatisitcsJson then rebuilds a second preference value that maps each
 * advid to its h and c counts.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.libs.android.dao.SXBaseModel;
import com.yixia.libs.android.utils.TextUtils2;
import com.yixia.support.AppUtils;
import com.yixia.upload.util.Logger;
import com.yixia.xiaokaxiu.recyclerview.multitype.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 广告单独model
 * 
 */
public class AdvItemModel extends SXBaseModel implements Item {

	private static final long serialVersionUID = -2429163821456713345L;
	public String advid;
	public String title;
	public String titlecolor;
	public String img;
	public String ico;
	public String integral;//积分
	public String videoid;
	public String linkurl;
	private String eventId;
	/**
	 * height and width come from the "width" and "height" numbers in the JSON and stay 0.0f when
	 * those keys are missing or JSON null.
	 */
	private float height;
	private float width;
	private String showType;
	private String if_ad;
	private String cornerimg;//角标
	/**这个下面的字段是link里面解析出来的*/
	public String t;
	/**
	 * t and d are filled only from the JSON text in the "link" key during initWithDataDic, not
	 * from top-level keys.
	 */
	public String d;
	
	/**统计本地保存信息*/
	public int h;
	/**
	 * These counters are Gson-serialized with the rest of the model into the stored statistics
	 * list, so the stored copies carry the running totals while a fresh model carries 0 or 1.
	 */
	public int c;
	/**
	 * 获取角标
	 * @return
	 */
	public String getCornerimg() {
		return cornerimg;
	}
	
	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	/**
	 * 设置角标
	 * @param cornerimg
	 */
	public void setCornerimg(String cornerimg) {
		this.cornerimg = cornerimg;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	
	/**
	 * 获取展示量
	 * @return
	 */
	public int getH() {
		return h;
	}

	/**
	 * 设置展示量
	 * @param h
	 */
	public void setH(int h) {
		this.h = h;
	}

	/**
	 * 获取点击量
	 * @return
	 */
	public int getC() {
		return c;
	}

	/**
	 * 设置点击量
	 * @param c
	 */
	public void setC(int c) {
		this.c = c;
	}	

	/**
	 * 获取广告id
	 * @return
	 */
	public String getAdvid() {
		return advid;
	}

	/**
	 * 设置广告id 
	 * @param advid
	 */
	public void setAdvid(String advid) {
		this.advid = advid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitlecolor() {
		return titlecolor;
	}

	public void setTitlecolor(String titlecolor) {
		this.titlecolor = titlecolor;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getIf_ad() {
		return if_ad;
	}

	public void setIf_ad(String if_ad) {
		this.if_ad = if_ad;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	/**
	 * Returns null only for a null argument. An exception thrown while reading, for example
	 * getAsString on a nested object, is caught, and the model is returned with only the fields
	 * set before the failure.
	 */
	public static SXBaseModel initWithDataDic(JsonObject json) {
		if (json == null) {
			return null;
		}
		AdvItemModel model = new AdvItemModel();
		try {
			model.advid = (json.get("advid") == null || json.get("advid")
					.isJsonNull()) ? "" : json.get("advid").getAsString();
			model.title = (json.get("title") == null || json.get("title")
					.isJsonNull()) ? "" : json.get("title").getAsString();
			model.titlecolor = (json.get("titlecolor") == null || json.get(
					"titlecolor").isJsonNull()) ? "" : json.get("titlecolor")
					.getAsString();
			model.img = (json.get("img") == null || json.get("img")
					.isJsonNull()) ? "" : json.get("img").getAsString();
			model.ico = (json.get("ico") == null || json.get("ico").isJsonNull()) ? ""
					: json.get("ico").getAsString();
			model.titlecolor = (json.get("titlecolor") == null || json.get(
					"titlecolor").isJsonNull()) ? "" : json.get("titlecolor")
					.getAsString();
			model.linkurl = (json.get("linkurl") == null || json.get("linkurl")
					.isJsonNull()) ? "" : json.get("linkurl").getAsString();
			model.cornerimg = (json.get("cornerimg") == null || json.get(
					"cornerimg").isJsonNull()) ? "" : json.get("cornerimg")
					.getAsString();
			// link is a JSON document carried as a string, so it is kept local and parsed
			// separately below rather than stored on the model.
			String link = (json.get("link") == null || json.get("link")
					.isJsonNull()) ? "" : json.get("link").getAsString();
			model.integral = (json.get("integral") == null || json.get(
					"integral").isJsonNull()) ? "" : json.get("integral")
					.getAsString();
			model.if_ad = (json.get("if_ad") == null || json.get("if_ad")
					.isJsonNull()) ? "" : json.get("if_ad").getAsString();
			// Read with getAsFloat, so a numeric string such as "320" also parses; the fallback
			// 0.0f applies only to a missing key or JSON null.
			model.width = (json.get("width") == null || json.get("width").isJsonNull()) ? 0.0f:json.get("width").getAsFloat();
			model.height = (json.get("height") == null || json.get("height").isJsonNull()) ? 0.0f:json.get("height").getAsFloat();
			if (!StringUtils.isEmpty(link)) {
				try {
					// The inner try keeps a malformed link from discarding the fields already
					// read. For example, link text {"t":"x","d":"y"} yields t="x" and d="y".
					JsonObject jsonObject = AppUtils.asJsonObject(new JsonParser().parse(link));
					if (jsonObject != null) {
						model.t = (jsonObject.get("t") == null || jsonObject.get("t").isJsonNull()) ? "" : jsonObject.get("t").getAsString();
						model.d = (jsonObject.get("d") == null || jsonObject.get("d").isJsonNull()) ? "" : jsonObject.get("d").getAsString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs after the nested parse, so t and d pass through nullToEmpty even when link was
			// empty, unparsable or not an object and they were never assigned.
			model.t = TextUtils2.nullToEmpty(model.t);
			model.d = TextUtils2.nullToEmpty(model.d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * 初始化Model
	 * 
	 * @param data
	 * @return
	 */
	public static SXBaseModel initWithResultSet(Map<String, String> data) {
		// Restores only advid, title, titlecolor, img, ico and integral. Only advid goes through
		// nullToEmpty, so the other five are null when their key is absent, and link-derived and
		// size fields keep their defaults.
		if (data == null) {
			return null;
		}
		AdvItemModel model = new AdvItemModel();
		model.advid = TextUtils2.nullToEmpty(data.get("advid"));
		model.title = data.get("title");
		model.titlecolor = data.get("titlecolor");
		model.img = data.get("img");
		model.ico = data.get("ico");
		model.integral = data.get("integral");
		return model;
	}
	
	/**
	 * 设置广告统计
	 * @param advItemModel 广告model
	 * @param adStatisticsType 广告统计类型
	 */
	public static void setAdStatistics(final AdvItemModel advItemModel,final int adStatisticsType) {
		// Each call starts a new thread, so the counts are written asynchronously. Locking on
		// AdvItemModel.class makes concurrent calls take turns on the whole load-modify-save
		// sequence, so two quick events cannot both read the same old list and lose one increment.
		// Nothing happens for a null model or an empty advid.
		new Thread(){
			@Override
			public void run() {
				super.run();
				synchronized (AdvItemModel.class) {
				if (advItemModel != null && !StringUtils.isEmpty(advItemModel.advid)) {
					switch (adStatisticsType) {
					case AdvItemModelStatisticsTypeInterface.STATISTICS_TYPE_H:
						// Sets the caller's own object to 1, so if it is appended as a new entry
						// it is stored with one event. For example, a first display of advid A
						// stores h=1, and the next display finds A and raises the stored h to 2.
						advItemModel.h = 1;
						break;
					case AdvItemModelStatisticsTypeInterface.STATISTICS_TYPE_C:
						advItemModel.c = 1;
						break;
					}
					String adStatisticsJson = PreferenceManager2.getInstance().getString("KEY_XIAOKAXIU_AD_STATISTICS_LIST", "");
					List<AdvItemModel> adItemModelList = new ArrayList<AdvItemModel>();
					Gson gson = new Gson();
					if (StringUtils.isNotEmpty(adStatisticsJson)) {
						// The TypeToken keeps the generic element type so Gson builds AdvItemModel
						// objects rather than maps. fromJson can yield null, which the null check
						// below treats as nothing to store.
						adItemModelList = gson.fromJson(adStatisticsJson, new TypeToken<List<AdvItemModel>>(){}.getType());
					}
					if (adItemModelList != null) {
					
						// contains and indexOf rely on the equals override below, which compares
						// advid only, so the stored entry matches any model with the same advid
						// regardless of its other fields.
						if (adItemModelList.contains(advItemModel)) {
							int index = adItemModelList.indexOf(advItemModel);
							if (index >= 0 && index < adItemModelList.size()) {
								switch (adStatisticsType) {
								case AdvItemModelStatisticsTypeInterface.STATISTICS_TYPE_H:
									adItemModelList.get(index).h += 1;
									break;
								case AdvItemModelStatisticsTypeInterface.STATISTICS_TYPE_C:
									adItemModelList.get(index).c += 1;
									break;
								}
							}else {
								// Leaving run here releases the class lock and skips both
								// preference writes.
								return;
							}
						}else {
							adItemModelList.add(advItemModel);
						}
						// The full list is saved first, then the per-advid summary is derived from
						// that same in-memory list, so the two preference values stay consistent.
						String adStatisticsStr = gson.toJson(adItemModelList);
						PreferenceManager2.getInstance().put("KEY_XIAOKAXIU_AD_STATISTICS_LIST", adStatisticsStr);
						AdvItemModel.setAdStatisitcsJson(adItemModelList);
					}
				}
				}
			}
		}.start();
	}
	
	/**
	 * 创建广告统计json
	 */
	private static void setAdStatisitcsJson(List<AdvItemModel> adItemModelList) {
		// An empty or null list returns without writing, so any earlier summary stays in
		// preferences unchanged.
		if (adItemModelList == null || adItemModelList.size() == 0) {
			return;
		}
		// Keyed by advid, so a later entry with the same advid replaces an earlier one. For
		// example, A with h=2 and c=1 gives {"A":{"h":2,"c":1}}.
		Map<String, JsonObject> statisticsMap = new HashMap<String, JsonObject>();
		Gson gson = new Gson();
		for (int i = 0; i < adItemModelList.size();i++) {
			AdvItemModel advItemModel = adItemModelList.get(i);
			if (advItemModel != null && !StringUtils.isEmpty(advItemModel.advid)) {
				Map<String, Integer> tmpMap = new HashMap<String, Integer>();
				tmpMap.put("h", advItemModel.h);
				tmpMap.put("c", advItemModel.c);
				String statisticsStr = gson.toJson(tmpMap);
				if (!StringUtils.isEmpty(statisticsStr)) {
					try {
						// The small map is serialized and then re-parsed into a JsonObject, so the
						// outer map serializes as nested JSON objects; a parse failure drops only
						// that one entry.
						JsonObject jsonObject = AppUtils.asJsonObject(new JsonParser().parse(statisticsStr));
						statisticsMap.put(advItemModel.advid,jsonObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		String statisticsJson = gson.toJson(statisticsMap);
		if (!StringUtils.isEmpty(statisticsJson)) {
			Logger.log("xiaokaxiu", "statisticsJson="+statisticsJson);
			// Stored under a different key from the full model list, so the summary can be read
			// without deserializing the models.
			PreferenceManager2.getInstance().put("KEY_XIAOKAXIU_AD_STATISTICS", statisticsJson);
		}
	}

	/**
	 * 广告统计类型接口
	 */
	public interface AdvItemModelStatisticsTypeInterface {
		/**广告显示数量*/
		public final static int STATISTICS_TYPE_H = 0;
		/**广告被点击数量*/
		public final static int STATISTICS_TYPE_C = 1;
	}

	/**
	 * Two models are equal when their advid strings are equal; any other object is compared with
	 * the superclass equals. The statistics list depends on this to find entries.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AdvItemModel) {
			AdvItemModel b = (AdvItemModel) o;
			return advid.equals(b.advid);
		}
		return super.equals(o);
	}
}
