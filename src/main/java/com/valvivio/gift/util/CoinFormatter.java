/*
 * Formats coin counts for display.
 */
package com.valvivio.gift.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Coin counts for display: 9999 as it is, 10000 and more in units of ten thousand ("1.2万").
 */
public class CoinFormatter {

    public static String format(long coins) {
        if (coins < 10000) {
            return String.valueOf(coins);
        }
        // Truncates to one decimal and never rounds up: 12345 gives 1.2, 19999 gives 1.9, and
        // 20000 gives 2.0, which is trimmed to "2万".
        BigDecimal wan = new BigDecimal(coins).divide(new BigDecimal(10000), 1, RoundingMode.DOWN);
        return wan.stripTrailingZeros().toPlainString() + "万";
    }
}
