/*
 * Example: 9999 gives "9999", 12345 gives "1.2万", and 19999 rounds to "2.0万". Negative counts
 * always print as they are.
 */
package tv.garvoza.base.util;

import java.util.Locale;

/**
 * Counts for display: below 10000 as they are, above in units of ten thousand (万) with one decimal.
 */
public class NumberFormatUtil {

    public static String format(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        return String.format(Locale.CHINA, "%.1f万", number / 10000f);
    }
}
