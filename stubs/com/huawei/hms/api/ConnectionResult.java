/* Stand-in for Huawei Mobile Services 2.x (com.huawei.hms), which is not served by Maven Central. */
package com.huawei.hms.api;

/** Why a connection to the services failed. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
