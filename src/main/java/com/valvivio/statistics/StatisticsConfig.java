/*
 * Holds the settings of the behaviour-log reports, filled through the nested builder and then read
 * by the reporting code. Builder values (log directory, addresses, app key) are plain fields set
 * before build returns. The user, anchor, stream and place fields are volatile, so a setter called
 * later on one thread is seen by reads on another. The builder hands back its own instance, so
 * builder setters called after build still change that config.
 */
package com.valvivio.statistics;

/**
 * Settings of the behaviour-log reports: where logs are written, the init and data addresses, the app
 * key, and the ids (user, anchor, stream) and place put into each report.
 */
public class StatisticsConfig {
    private String channel;
    private String logDir;
    private String initUrl;
    private String dataUrl;
    private String appKey;
    private String frameworkName;
    private String locale;
    /**
     * Volatile because these values can change while the app runs, after the config is built.
     */
    private volatile String userId;
    private volatile String anchorId;
    private volatile String streamId;
    private volatile String lon;
    private volatile String lat;

    private StatisticsConfig() {
    }

    public String getLogDir() {
        return logDir;
    }

    public String getInitUrl() {
        return initUrl;
    }

    /**
     * Returns the address given to the builder's setDataUrl; the getter and setter names differ.
     */
    public String getReportUrl() {
        return dataUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getFrameworkName() {
        return frameworkName;
    }

    public String getLocale() {
        return locale;
    }

    public String getUid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getSid() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Every setter writes into the one config made with the builder and returns the builder for
     * chaining; fields never set stay null.
     */
    public static class StatisticsConfigBuilder {
        private final StatisticsConfig config = new StatisticsConfig();

        public StatisticsConfigBuilder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public StatisticsConfigBuilder setLogDir(String logDir) {
            config.logDir = logDir;
            return this;
        }

        public StatisticsConfigBuilder setInitUrl(String initUrl) {
            config.initUrl = initUrl;
            return this;
        }

        public StatisticsConfigBuilder setDataUrl(String dataUrl) {
            config.dataUrl = dataUrl;
            return this;
        }

        public StatisticsConfigBuilder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public StatisticsConfig build() {
            return config;
        }
    }
}
