/*
 * Reads three integers from the given node with a lenient helper that falls back to 0.
 */
package com.yixia.libs.android.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Paging of a list reply: the page, its size and the total, read from the data node.
 */
public class SXResponsePageModel {
    public int page;
    public int pageSize;
    public int total;

    public static SXResponsePageModel initWithDataDic(JsonObject json) {
        SXResponsePageModel model = new SXResponsePageModel();
        model.page = readInt(json, "page");
        // The key in the data is lower-case "pagesize".
        model.pageSize = readInt(json, "pagesize");
        model.total = readInt(json, "total");
        return model;
    }

    private static int readInt(JsonObject json, String key) {
        JsonElement element = json.get(key);
        try {
            // Missing, null or unreadable values give 0; a text value such as "12" still reads as
            // 12.
            return element == null || element.isJsonNull() ? 0 : element.getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }
}
