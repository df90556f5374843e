/*
 * Describes an advertising slot parsed from server JSON, where initWithDataDic reads advorder,
 * postype, advnum and postime as ints, defaulting each to 0 when missing or JSON null. A parse
 * exception is caught and the partly filled model is still returned.
 */
package com.yixia.xiaokaxiu.model;

import com.google.gson.JsonObject;
import com.yixia.libs.android.dao.SXBaseModel;
import com.yixia.xiaokaxiu.recyclerview.multitype.Item;

import java.util.List;

/**
 * 广告model
 * 
 */
public class AdvModel extends SXBaseModel implements Item {

	private static final long serialVersionUID = -2429163821456713345L;
	public int advorder;
	public int postype;
	public int advnum;// 广告数量
	/**
	 * listAdItemModel and position are not read by initWithDataDic, so a parsed model holds null
	 * and 0 in them until something assigns them.
	 */
	public List<AdvItemModel> listAdItemModel;
	public int postime;
	/**位置*/
	public int position;

	public static SXBaseModel initWithDataDic(JsonObject json) {
		if (json == null) {
			return null;
		}
		AdvModel model = new AdvModel();
		try {
			model.advorder = (json.get("advorder") == null || json.get(
					"advorder").isJsonNull()) ? 0 : json.get("advorder")
					.getAsInt();
			model.postype = (json.get("postype") == null || json.get("postype")
					.isJsonNull()) ? 0 : json.get("postype").getAsInt();
			model.advnum = (json.get("advnum") == null || json.get("advnum")
					.isJsonNull()) ? 0 : json.get("advnum").getAsInt();
			model.postime = (json.get("postime") == null || json.get("postime")
					.isJsonNull()) ? 0 : json.get("postime").getAsInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

}
