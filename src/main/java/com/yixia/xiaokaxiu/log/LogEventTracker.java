/*
 * Builds analytics events and hands them to EventReporter. Each method either takes a ready map or
 * packs its arguments into a new HashMap. It turns that map into JSON through the
 * LogBusiDataHelper singleton and passes a fixed tag, a fixed event code and the JSON to
 * reportVideo (for video play and content click) or report (for the rest). Shorter overloads fill
 * missing fields with empty strings and delegate. getPageCode separately maps a page name to a
 * code string.
 */
package com.yixia.xiaokaxiu.log;

import android.text.TextUtils;

import com.yixia.base.report.EventReporter;
import com.yixia.xiaokaxiu.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: { 具体的数据埋点 }
 */

public class LogEventTracker {
    public static boolean trackingEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean logEnabled = false;

    /**
     * The String-to-Object variant goes through toJsonString2, so non-string values such as
     * numbers keep their JSON type.
     */
    public static void logVideoPlay(Map<String, Object> logMap) {
        EventReporter.reportVideo("VideoPlayTAG", "20000201", LogBusiDataHelper.getInstance().toJsonString2(logMap));
    }

    public static void logVideoContentClick(Map<String, String> logMap) {
        // The content-click event is dropped whenever TimeUtils.isClickAllowed() returns false,
        // while the other methods report unconditionally.
        if (TimeUtils.isClickAllowed()) {
            EventReporter.reportVideo("VideoContentClickTAG", "20000202", LogBusiDataHelper.getInstance().toJsonString(logMap));
        }
    }
    public static void logVideoCommentEdit(Map<String, String> logMap) {
        EventReporter.report("VideoCommentEditTextTAG", "20000207", LogBusiDataHelper.getInstance().toJsonString(logMap));
    }

    public static void logVideoCommentContent(Map<String, String> logMap) {
        EventReporter.report("VideoCommentContentTAG", "20000208", LogBusiDataHelper.getInstance().toJsonString(logMap));
    }
    public static void logTopicClick(HashMap<String, Object> logMap) {
        EventReporter.report("topicClickTAG", "20000102", LogBusiDataHelper.getInstance().toJsonString2(logMap));
    }

    public static void logMusicClick(HashMap<String, Object> logMap) {
        EventReporter.report("musicClickTAG", "20000104", LogBusiDataHelper.getInstance().toJsonString2(logMap));
    }

    /**
     * HashMap gives no key order, so the field order in the JSON is not fixed and consumers must
     * read fields by name.
     */
    public static void logMusicClickPlay(String source, String videoId, String musicId, String from) {
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("source", source);
        logMap.put("videoId", videoId);
        logMap.put("musicId", musicId);
        logMap.put("from", from);
        EventReporter.report("musicClickPlayTAG", "20000301", LogBusiDataHelper.getInstance().toJsonString(logMap));
    }
    /**
     * Passes empty strings for source and videoId, so those keys are still sent, with empty
     * values.
     */
    public static void logMusicClickPlay(String musicId, String from) {
        logMusicClickPlay("", "", musicId, from);
    }

    /**
     * Same layout as logMusicClickPlay plus an actionType field, reported with its own tag and
     * code.
     */
    public static void logMusicCollectClick(String source, String videoId, String musicId, String from, String actionType) {
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("source", source);
        logMap.put("videoId", videoId);
        logMap.put("musicId", musicId);
        logMap.put("from", from);
        logMap.put("actionType", actionType);
        EventReporter.report("musicClicCollectkTAG", "20000302", LogBusiDataHelper.getInstance().toJsonString(logMap));
    }
    public static void logMusicCollectClick(String musicId, String from, String actionType) {
        logMusicCollectClick("", "", musicId, from, actionType);
    }

    /**
     * Only actionType and from are sent for this event.
     */
    public static void logMusicLibClick(String actionType, String from) {
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("actionType", actionType);
        logMap.put("from", from);
        EventReporter.report("musicLibTAG", "20000303", LogBusiDataHelper.getInstance().toJsonString(logMap));
    }

    /**
     * Carries the followed user's id under followedUserId, alongside the source, videoId, from and
     * actionType fields.
     */
    public static void logUserFollow(String source, String videoId,
                                     String followedUserId, String from, String actionType) {
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("source", source);
        logMap.put("videoId", videoId);
        logMap.put("followedUserId", followedUserId);
        logMap.put("from", from);
        logMap.put("actionType", actionType);
        EventReporter.report("userFollowTAG", "20000401", LogBusiDataHelper.getInstance().toJsonString(logMap));
    }

    public static void logUserVisit(String source, String videoId,
                                    String visitedUserId, String from) {
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("source", source);
        logMap.put("videoId", videoId);
        // The key is spelled visitedUSerId with an upper-case S, unlike the parameter, and this
        // exact key is what the JSON carries.
        logMap.put("visitedUSerId", visitedUserId);
        logMap.put("from", from);
        EventReporter.report("userVisitTAG", "20000402", LogBusiDataHelper.getInstance().toJsonString(logMap));
    }

    /**
     * Content is identified by the conType and conId pair rather than by a video id.
     */
    public static void logShareClick(String source, String conType,
                                     String conId, String from) {
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("source", source);
        logMap.put("conType", conType);
        logMap.put("conId", conId);
        logMap.put("from", from);
        EventReporter.report("sharelickTag", "20000004", LogBusiDataHelper.getInstance().toJsonString(logMap));
    }

    public static void logShareClick(String conType, String conId, String from) {
        logShareClick("", conType, conId, from);
    }

    /**
     * 将页面名转换为埋点用的页面编号
     * @param pageName 页面名
     * @return 页面编号，未匹配时为空串
     */
    public static String getPageCode(String pageName) {
        // A String switch throws NullPointerException on null, so null and empty names are
        // filtered here and fall through to the empty result.
        if (!TextUtils.isEmpty(pageName)) {
            switch (pageName) {
                // Named pages map to fixed codes, for example "个人主页" gives "8" and "发现" gives "3".
                // The entries "4" and "12" to "16" are numeric strings that return themselves, so
                // passing "13" yields "13".
                case "发现":
                    return "3";
                case "4":
                    return "4";
                case "活动详情页":
                    return "5";
                case "话题详情页":
                    return "6";
                case "音频详情页":
                    return "7";
                case "个人主页":
                    return "8";
                case "他人主页":
                    return "9";
                case "个人页喜欢":
                    return "10";
                case "他人页喜欢":
                    return "11";
                case "12":
                    return "12";
                case "13":
                    return "13";
                case "14":
                    return "14";
                case "15":
                    return "15";
                case "16":
                    return "16";
            }
        }
        // Reached for null, empty or unmatched names, so getPageCode("首页") returns the empty
        // string.
        return "";
    }
}
