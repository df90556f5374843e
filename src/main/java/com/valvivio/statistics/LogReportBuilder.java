/*
 * Builds the signed JSON payloads that the statistics code uploads, reading URLs, app key, ids,
 * location and locale from a StatisticsConfig, with fallbacks when it is null or blank.
 * buildEmptyAction makes a signed envelope around an empty LogBean, which the service posts as its
 * init request. buildAction fills reused envelope, header and content beans and signs them with
 * the stored token. It returns "" until ReportConfigStore says a config is saved. Both builders
 * are synchronized because buildAction overwrites the cached beans in place on every call.
 */
package com.valvivio.statistics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valvivio.statistics.bean.LogBean;
import com.valvivio.statistics.bean.LogContentBean;
import com.valvivio.statistics.bean.LogHeaderBean;
import com.valvivio.statistics.bean.LogReportActionBean;
import com.valvivio.statistics.bean.LogReportBaseBean;
import com.valvivio.statistics.util.DeviceInfo;
import com.valvivio.statistics.util.ReportConfigStore;
import com.valvivio.statistics.util.SignUtil;

import java.util.ArrayList;

class LogReportBuilder {
    @NonNull private Context context;
    @Nullable private StatisticsConfig config;
    @NonNull private Gson gson;

    /**
     * These cached beans are created on first use and then overwritten on every buildAction call,
     * so each returned JSON reflects only the latest call.
     */
    @Nullable private LogReportActionBean actionBean; // 上报的日志本身
    @Nullable private LogBean logBean;
    @Nullable private LogHeaderBean headerBean;
    @Nullable private ArrayList<LogContentBean> contentBeans;
    @Nullable private LogContentBean contentBean;

    LogReportBuilder(@NonNull Context context) {
        this.context = context;
        gson = new Gson();
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    void setConfig(@Nullable StatisticsConfig config) {
        this.config = config;
    }

    // 以下是从配置中读取相关字段信息的方法，提供默认值

    @Nullable
    String getLogDir() {
        // Each config getter falls back to "" when no config has been set.
        return config != null ? config.getLogDir() : "";
    }

    @Nullable
    String getInitUrl() {
        return config != null ? config.getInitUrl() : "";
    }

    @Nullable
    String getReportUrl() {
        return config != null ? config.getReportUrl() : "";
    }

    private String getAppKey() {
        return config != null ? config.getAppKey() : "";
    }

    // 以下是构建上报数据的方法

    @NonNull
    synchronized String buildEmptyAction() {
        return buildActionEnvelope();
    }

    @NonNull
    // 构建用于上报的JsonString，不需要传任何参数
    private String buildActionEnvelope() {
        LogReportActionBean actionBean = new LogReportActionBean();
        // 构建用于上报的Bean对象
        fillActionHeader(actionBean);
        actionBean.setData(new LogBean());

        return gson.toJson(actionBean);
    }

    // 填充上报所需的部分参数，包含签名
    private void fillActionHeader(@NonNull LogReportActionBean actionBean) {
        String did = DeviceInfo.getInstance().getDeviceId(context);
        String ct = String.valueOf(System.currentTimeMillis());

        StringBuilder sigBuilder = new StringBuilder();
        // Signature input is device id, app key and millisecond time joined with no separator,
        // e.g. "d1", "k" and "1700" give "d1k1700"; no token is used, so this envelope can be
        // signed before any token is stored.
        sigBuilder.append(did).append(getAppKey()).append(ct);
        String sig = SignUtil.sign(sigBuilder.toString());

        actionBean.setVer("1.0");
        actionBean.setDid(did);
        actionBean.setApp_key(getAppKey());
        actionBean.setCt(ct);
        actionBean.setSig(sig);
    }

    @Nullable
    synchronized String buildAction(String pid, String ppid, String eid, String ext, int pno) {
        // Every action built here carries TAG_BEHAVIOR as its tag, which also becomes part of the
        // signature.
        return buildActionJson(pid, ppid, eid, ext, pno, LogReportBaseBean.TAG_BEHAVIOR);
    }

    private void fillBaseHeader(@NonNull LogReportBaseBean actionBean, String tag) {
        String did = DeviceInfo.getInstance().getDeviceId(context);
        String ct = String.valueOf(System.currentTimeMillis());

        actionBean.setVer("1.0");
        actionBean.setDid(did);
        actionBean.setApp_key(getAppKey());
        actionBean.setCt(ct);

        actionBean.setTag(tag);

        // 需要用token作为签名进行校验
        String token = ReportConfigStore.getInstance().getToken(context);
        if (!TextUtils.isEmpty(token)) {
            // 取token的最后6位参与签名
            final int len = token.length();
            // Token and signature are set only when the stored token has at least six characters;
            // a shorter or empty token leaves both untouched.
            if (len >= 6) {
                actionBean.setToken(token);
                // For example, token "abcdefgh" yields the suffix "cdefgh" for signing, while the
                // full token is still sent in the bean.
                token = token.substring(len - 6, len);
                StringBuilder sigBuilder = new StringBuilder();
                // Order here is tag, device id, app key, time, then token suffix, joined with no
                // separators; the server must rebuild the same string to check the signature.
                sigBuilder.append(tag).append(did).append(getAppKey()).append(ct).append(token);
                String sig = SignUtil.sign(sigBuilder.toString());
                actionBean.setSig(sig);
            }
        }
    }

    @NonNull
    // 构建LogHeader
    private LogHeaderBean buildHeader() {
        // The header bean is made once but refilled on every call, so device values such as
        // screen, language and ids are read again each time.
        if (headerBean == null) {
            headerBean = new LogHeaderBean();
        }
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        headerBean.setDid(deviceInfo.getDeviceId(context));
        headerBean.setAmd(deviceInfo.getAmd(context));
        headerBean.setImsi(deviceInfo.getImsi(context));
        fillHeaderIds(headerBean);
        headerBean.setDsv(deviceInfo.getSystemVersion());
        headerBean.setDt(deviceInfo.getDeviceType());
        headerBean.setDst("1");
        headerBean.setApv(deviceInfo.getAppVersion(context));
        headerBean.setLag(deviceInfo.getLanguage());
        headerBean.setFr(getFrameworkName());
        headerBean.setPk(deviceInfo.getPackageName(context));
        headerBean.setScr(deviceInfo.getScreen(context));
        headerBean.setLc(getLocale());
        return headerBean;
    }

    @Nullable
    private String buildActionJson(String pid, String ppid, String eid, String ext, int pno, String tag) {

        String json = "";
        // 如果没有成功保存配置信息，则不进行后续操作
        if (!ReportConfigStore.getInstance().isConfigSaved(context)) {
            return json;
        }

        if (actionBean == null) {
            actionBean = new LogReportActionBean();
        }
        // 构建用于上报的Bean对象
        fillBaseHeader(actionBean, tag);

        if (logBean == null) {
            logBean = new LogBean();
        }
        // 构建cm节点
        logBean.setCm(buildHeader());
        // 构建log节点
        logBean.setLog(buildContents(pid, ppid, eid, ext, pno));
        actionBean.setData(logBean);

        return gson.toJson(actionBean);
    }

    @NonNull
    // 构建LogContent
    private ArrayList<LogContentBean> buildContents(String pid, String ppid, String eid, String ext, int pno) {
        if (contentBeans == null) {
            contentBeans = new ArrayList<>();
        }
        if (contentBean == null) {
            contentBean = new LogContentBean();
            contentBeans.add(contentBean);
        }
        contentBean.setPid(pid);
        contentBean.setPpid(ppid);
        contentBean.setEid(eid);
        contentBean.setPno(String.valueOf(pno));
        contentBean.setNet(NetworkUtil.getNetworkType(context));
        // This time is read separately from the envelope's ct, so the two can differ by a few
        // milliseconds.
        String ct = String.valueOf(System.currentTimeMillis());
        contentBean.setCt(ct);
        fillContentLocation(contentBean);
        contentBean.setExt(ext);
        return contentBeans;
    }

    private void fillContentLocation(@NonNull LogContentBean contentBean) {
        if (config != null) {
            // Config values are copied only when non-empty; an empty value leaves whatever the
            // reused bean already held.
            if (!TextUtils.isEmpty(config.getLon())) {
                contentBean.setLon(config.getLon());
            }
            if (!TextUtils.isEmpty(config.getLat())) {
                contentBean.setLat(config.getLat());
            }
        }
    }

    private void fillHeaderIds(@NonNull LogHeaderBean header) {
        if (config != null) {
            if (!TextUtils.isEmpty(config.getSid())) {
                header.setSid(config.getSid());
            }
            if (!TextUtils.isEmpty(config.getUid())) {
                header.setUid(config.getUid());
            }
        }
    }

    private String getFrameworkName() {
        // Framework name and locale fall back to "gf" and "unknown" when config is null or the
        // value is null or empty, since TextUtils.isEmpty treats both alike.
        return config != null && !TextUtils.isEmpty(config.getFrameworkName()) ? config.getFrameworkName() : "gf";
    }

    private String getLocale() {
        return config != null && !TextUtils.isEmpty(config.getLocale()) ? config.getLocale() : "unknown";
    }
}
