/*
 * Holds process-wide app settings as mutable static fields and builds stream URLs from them. The
 * stream URL formats are concatenated from apiBaseUrl once, when the class is initialized, so
 * reassigning apiBaseUrl later leaves them on the old base. The user helpers read
 * LoginManager.currentUser and return 0 or an empty string when no user is loaded.
 */
package com.yixia.xiaokaxiu;

import com.yixia.xiaokaxiu.utils.TextFormatUtils;

/**
 * App配置
 */
public class AppConfig {

    /**
     * Assigned by SdkManager.init from its initHKSuccess argument.
     */
    public static boolean debugMode = false;

    public static String appId14 = "14";
    public static String appId28 = "28";
    public static String appId424 = "424";
    public static String appId212 = "212";

    /**
     * Copied from the framework's ApiConfig.baseUrl once at class initialization; later changes to
     * that field are not seen here.
     */
    public static String apiBaseUrl = com.valvivio.framework.ApiConfig.baseUrl;

    /** True while a recorded video is being uploaded and published. */
    public static boolean isPublishing = false;

    /*************************************************************************************************
     * 应用内页面链接
     *************************************************************************************************/

    /**
     * 隐私协议
     */
    public static String privacyPolicyUrl = "https://www.videoapp.example/about/privacy-policy.html";

    /**
     * 常见问题
     */
    public static String faqUrl = "https://www.videoapp.example/faq/index.html";

    public static boolean featureEnabled = false;
    public static boolean optionEnabled = false;

    public static String streamJsonUrlFormat = apiBaseUrl + "/stream/%s.json";
    public static String videoDownloadConfigKey = "video_download_config";
    public static String dynamicCoverConfigKey = "dynamic_cover_cnfig";
    public static String homeRecommendChangeConfigKey = "HOME_RECOMMEND_LIST_CHANGE_CONFIG";
    public static String homeAttentionChangeConfigKey = "HOME_ATTENTION_LIST_CHANGE_CONFIG";

    public static int configVersion = 1;

    public static String streamMp4UrlFormat = apiBaseUrl + "/stream/%s.mp4";
    public static String streamJpgUrlFormat = apiBaseUrl + "/stream/%s.jpg";
    public static String videoShareUrlFormat = "https://v.videoapp.example/v/%s.html";
    public static String mobileVideoUrlFormat = "http://m.videoapp.example/m/%s.html";
    public static String mobileBaseUrl = "https://m.videoapp.example";
    public static String imageShareUrlFormat = "https://i.videoapp.example/i/%s.html";
    public static String urlFormat = "%s%s";
    public static String voiceLinkedVideoUrlKey = "voice_linked_video_url";

    public static int defaultPort = 5555;

    public static String defaultText = "";

    /**
     * 视频流Json地址
     *
     * @param scid 视频ID
     */
    public static String getStreamJsonUrl(String scid) {
        // An empty scid, as judged by TextFormatUtils.isEmpty, yields "" rather than a URL;
        // otherwise %s is replaced, e.g. scid abc gives apiBaseUrl + "/stream/abc.json".
        return TextFormatUtils.isEmpty(scid) ? "" : String.format(streamJsonUrlFormat, scid);
    }

    /**
     * 视频流mp4地址
     *
     * @param scid 视频ID
     */
    public static String getStreamMp4Url(String scid) {
        // Unlike getStreamJsonUrl there is no emptiness check, and String.format writes a null
        // scid as the text "null".
        return String.format(streamMp4UrlFormat, scid);
    }

    /**
     * 视频流jpg地址（常用于播放前预览）
     *
     * @param scid 视频ID
     */
    public static String getStreamJpgUrl(String scid) {
        return String.format(streamJpgUrlFormat, scid);
    }


    public static long getCurrentMemberId() {
        // Returns 0 when no user is loaded, the same result LoginManager.getMemberId gives.
        return LoginManager.currentUser == null ? 0 : LoginManager.currentUser.memberid;
    }

    public static String getCurrentNickname() {
        return LoginManager.currentUser == null ? "" : LoginManager.currentUser.nickname;
    }
}
