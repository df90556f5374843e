/*
 * Static endpoint settings that BaseApiRequest reads for its URL, version and function defaults.
 */
package com.yixia.base.network;

public class ApiConfig {
    public static String baseUrl;
    public static String altBaseUrl;
    public static String defaultVersion;
    public static String defaultFunction;
}
