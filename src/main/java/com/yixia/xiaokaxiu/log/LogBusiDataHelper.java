package com.yixia.xiaokaxiu.log;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.yixia.libs.android.utils.Logger;

import java.util.Map;

/**
 * Description: 日志公共数据中心（主要用于数据转换） Json
 */

public class LogBusiDataHelper {
    @NonNull
    private Gson gson = new Gson();
    /**
     * Volatile, so a thread that sees a non-null instance also sees its constructed fields.
     */
    private static volatile LogBusiDataHelper instance = null;

    /**
     * 私有构造，单例
     */
    private LogBusiDataHelper() {

    }

    /**
     * 获取单例
     */
    @NonNull
    public static LogBusiDataHelper getInstance() {
        // Created lazily on the first call, under a lock on the class.
        if (instance == null) {
            synchronized (LogBusiDataHelper.class) {
                instance = new LogBusiDataHelper();
            }
        }
        return instance;
    }

    /**
     * 将 map转成 jsonString
     * @param map 参数 map
     * @return jsonString
     */
    public String toJsonString(@NonNull Map<String, String> map) {
        // The map is serialised twice, once for the debug log and once for the return value.
        Logger.debug("LogBusiDataHelper json = " + gson.toJson(map));
        return gson.toJson(map);
    }

    /**
     * 将 map转成 jsonString
     * @param map 参数 map
     * @return jsonString
     */
    public String toJsonString2(@NonNull Map<String, Object> map) {
        // Object values are serialised by Gson according to their runtime type, so nested maps or
        // lists become JSON objects or arrays, not strings.
        Logger.debug("LogBusiDataHelper json = " + gson.toJson(map));
        return gson.toJson(map);
    }
}
