package com.yixia.upload.api;

/**
 * Host of the upload API. The system property "yzb.api.server" (for example
 * "http://127.0.0.1:8080") points it at another server.
 */
public class ApiEndpoints {

    public static final String BASE_URL = System.getProperty("yzb.api.server", "https://upload.videoapp.example");
}
