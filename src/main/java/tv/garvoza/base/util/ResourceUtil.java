/*
 * Forwards to ResUtil.getString, with the same need for AppContextHolder.init to have run.
 */
package tv.garvoza.base.util;

/**
 * Strings from the app's resources; the same as ResUtil.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        return ResUtil.getString(resId);
    }
}
