package com.telvovex.sdk.common.ui.helper;

import java.util.Locale;

/**
 * Amounts are kept in fen (1/100 yuan); this gives the yuan text with two decimals.
 */
public class MoneyFormatter {

    public static String format(long fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }
}
