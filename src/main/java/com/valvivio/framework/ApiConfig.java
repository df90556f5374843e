/*
 * Every part is a public static mutable field, so setServer rewrites them all together and
 * requests built afterwards use the new origin. It splits the origin at "://" into the scheme and
 * host parts and blanks every path part, so each way of joining the parts yields the origin
 * followed by the request's own path.
 */
package com.valvivio.framework;

/**
 * Where the app's API requests go. The request classes join these parts in several ways
 * (SCHEME + GAME_HOST + path, baseUrl + apiPrefix + path, host + basePath + path, scheme + host + path,
 * the base layer's baseUrl + MODULE + action), so every part is kept settable and
 * {@link #setServer(String)} points them all at one server. At class load the system property
 * {@value #SERVER_PROPERTY} (for example "http://127.0.0.1:8080") is applied when it is set.
 */
public class ApiConfig {
    public static final String SERVER_PROPERTY = "yzb.api.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:18089";

    /** "http://" or "https://". */
    public static String SCHEME;
    /** host[:port] of the live API. */
    public static String HOST;
    /** host[:port] of the game API. */
    public static String GAME_HOST;
    /** Module part put between com.yixia.base.network.ApiConfig.baseUrl and a request's action. */
    public static String MODULE;
    /** Server origin ("http://host:port"); apiPrefix and the path follow it. */
    public static String baseUrl;
    public static String apiPrefix;
    /** Server origin, like baseUrl; it carries the scheme itself. */
    public static String host;
    /** Put before host, which already carries the scheme. */
    public static String scheme;
    public static String basePath;
    public static String apiPath;
    public static String path;

    static {
        // Runs once at class load, so the property must be set before any code touches ApiConfig.
        setServer(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
    }

    /**
     * Points every part at the given origin, e.g. "http://127.0.0.1:8080".
     */
    public static void setServer(String origin) {
        // Trailing slashes are trimmed because request paths such as WalletRequest's start with
        // '/', and a trailing slash would give '//'.
        while (origin.endsWith("/")) {
            origin = origin.substring(0, origin.length() - 1);
        }
        int schemeEnd = origin.indexOf("://") + 3;
        SCHEME = origin.substring(0, schemeEnd);
        HOST = origin.substring(schemeEnd);
        // The game API points at the same server as the live API.
        GAME_HOST = HOST;
        MODULE = "";
        baseUrl = origin;
        apiPrefix = "";
        host = origin;
        // Blank because host already starts with the scheme, so scheme + host + path still yields
        // a single origin.
        scheme = "";
        basePath = "";
        apiPath = "";
        path = "";
    }
}
