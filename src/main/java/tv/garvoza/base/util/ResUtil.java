/*
 * Uses the context stored by AppContextHolder.init. Before init that context is null, and this
 * call throws NullPointerException.
 */
package tv.garvoza.base.util;

/**
 * Strings from the app's resources, for code with no context at hand.
 */
public class ResUtil {

    public static String getString(int resId) {
        return AppContextHolder.getInstance().getContext().getString(resId);
    }
}
