/* Stand-in for Huawei Mobile Services 2.x (com.huawei.hms), which is not served by Maven Central. */
package com.huawei.hms.support.api.hwid;

/** The sign-in API and its base scope, as names for the client builder. */
public class HuaweiId {
    public static final Object SIGN_IN_API = "HuaweiID.API";
    public static final Object HUAEWEIID_BASE_SCOPE = "https://www.huawei.com/auth/account/base.profile";
}
