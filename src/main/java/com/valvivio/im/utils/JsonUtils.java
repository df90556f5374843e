/*
 * Gson wrappers shared by the IM code: fromJson returns null and toJson returns "" when Gson
 * throws, after logging the exception, so callers check results instead of catching.
 */
package com.valvivio.im.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

public class JsonUtils {

	private static Gson gson = new Gson();
	private static JsonParser parser = new JsonParser();

	public static <T> T fromJson(String json, Class<T> classOfT) {
		T jsonObj = null;
		try {
			jsonObj = gson.fromJson(json, classOfT);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return jsonObj;
	}

	public static String toJson(Object obj) {
		String jsonObj = "";
		try {
			jsonObj = gson.toJson(obj);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return jsonObj;
	}
}
