/*
 * Builds a fresh Encrypt on each call and returns its getSecData(true) value.
 */
package tv.garvoza.base.security;

import com.yixia.base.Encrypt;

/**
 * The "secdata" value the app adds to its web pages and requests.
 */
public class SecurityUtil {

    public static String getSecData() {
        return new Encrypt().getSecData(true);
    }
}
