/*
 * Sends analytics events to the "app_project_log" channel. Each public method puts one value into
 * a string map, runs it through ParamsBuilder and reports it under its own event code: 70000002
 * for member id, 70000003 for load time and 70000004 for button clicks. Values are converted to
 * strings before reporting.
 */
package com.yixia.live.utils;

import android.support.annotation.NonNull;

import com.yixia.base.report.EventReporter;
import com.valvivio.framework.report.ParamsBuilder;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

public class StatsReporter {
    /**
     * 上传 memberid
     */
    @NonNull
    private static Map<String, String> buildMemberIdParams(String audit) {
        Map<String, String> map = new HashMap<>();
        // The member id is sent under the key memberid.
        map.put("memberid", audit);
        return map;
    }

    public static void reportMemberId() {
        EventReporter.report("app_project_log", "70000002", ParamsBuilder
                .getInstance().build(buildMemberIdParams(String.valueOf(MemberBean.getInstance().getMemberid()))));
    }

    /**
     * 上传应用加载时间
     */
    @NonNull
    private static Map<String, String> buildLoadTimeParams(String duration) {
        Map<String, String> map = new HashMap<>();
        // The key is spelled Loadtime, with a capital L, and the receiving side matches on this
        // exact spelling.
        map.put("Loadtime", duration);
        return map;
    }

    /**
     * The duration goes through as its plain decimal string. This method adds no unit.
     */
    public static void reportLoadTime(long duration) {
        EventReporter.report("app_project_log", "70000003", ParamsBuilder
                .getInstance().build(buildLoadTimeParams(String.valueOf(duration))));
    }

    /**
     * 上传button点击事件
     */
    public static void reportButtonClick(String buttonName) {
        Map<String, String> map = new HashMap<>();
        map.put("button_name", buttonName);
        EventReporter.report("app_project_log", "70000004", ParamsBuilder.getInstance().build(map));
    }

}
