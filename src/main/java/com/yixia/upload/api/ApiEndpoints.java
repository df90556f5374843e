/*
 * Exposes the framework's base URL as the upload API host, read when this class is initialized.
 */
package com.yixia.upload.api;

/**
 * Host of the upload API: the server the "yzb.api.server" setting names (see
 * com.valvivio.framework.ApiConfig).
 */
public class ApiEndpoints {

    public static final String BASE_URL = com.valvivio.framework.ApiConfig.baseUrl;
}
