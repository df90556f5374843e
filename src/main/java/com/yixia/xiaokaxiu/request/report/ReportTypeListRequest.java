/*
 * Fetches the report types and replaces the JSON reply in requestResult.data with a List of
 * ReportTypeModel. A null or JSON-null reply, a null result from AppUtils.asJsonArray, or an empty
 * array each give an empty list. Otherwise the array is written back to text and Gson maps it into
 * models.
 */
package com.yixia.xiaokaxiu.request.report;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.yixia.support.AppUtils;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.model.ReportTypeModel;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

import java.util.ArrayList;
import java.util.List;

public class ReportTypeListRequest extends BaseDataRequest {
	@Override
	public String getRequestUrl() {
		return AppConfig.apiBaseUrl + "/widget/api/get_report_type";
	}

	@Override
	public void processRequestResult() {
		super.processRequestResult();
		if (requestResult.isSuccess()) {
			List<ReportTypeModel> list = new ArrayList<ReportTypeModel>();
			JsonElement reportElement = (JsonElement) requestResult.data;
			if (reportElement == null || reportElement.isJsonNull()) {
				requestResult.data = list;
				return;
			}
			JsonArray repoJsonElement = AppUtils.asJsonArray(reportElement);
			if (repoJsonElement == null || repoJsonElement.size() == 0) {
				requestResult.data = list;
				return;
			}

			// Gson parses from text here, so the array is serialized back to a JSON string first.
			String listJsonStr = repoJsonElement.toString();
			List<ReportTypeModel> gsonList = parseReportTypes(listJsonStr);
			if (gsonList != null && gsonList.size() > 0) {
				list.addAll(gsonList);
			}
			requestResult.data = list;
		}
	}

	private List<ReportTypeModel> parseReportTypes(String listJsonStr) {
		List<ReportTypeModel> selectTypes = new ArrayList<ReportTypeModel>();
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken keeps the generic List<ReportTypeModel> type, so Gson builds
			// ReportTypeModel elements.
			selectTypes = gson.fromJson(listJsonStr,
					new TypeToken<List<ReportTypeModel>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
			// Malformed JSON prints the stack trace and yields an empty list, so the caller still
			// stores a list.
			e.printStackTrace();
			selectTypes = new ArrayList<ReportTypeModel>();
		}
		return selectTypes;
	}
}
