/* Stand-in for Huawei Mobile Services 2.x (com.huawei.hms), which is not served by Maven Central. */
package com.huawei.hms.support.api.hwid;

/** Sign-in options; only the default set is used. */
public class HuaweiIdSignInOptions {
    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions();

    public static class Builder {
        public Builder(HuaweiIdSignInOptions options) {
        }

        /**
         * The options passed to the Builder are ignored and build always returns DEFAULT_SIGN_IN,
         * unlike HMS, which builds options from them.
         */
        public HuaweiIdSignInOptions build() {
            return DEFAULT_SIGN_IN;
        }
    }
}
