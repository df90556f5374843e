/*
 * format builds a new SimpleDateFormat on each call, since that class is not thread-safe, and uses
 * the default time zone. formatDate is the same call.
 */
package tv.garvoza.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as yyyy-MM-dd.
 */
public class DateUtil {

    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return format(millis);
    }
}
