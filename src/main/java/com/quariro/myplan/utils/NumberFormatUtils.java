package com.quariro.myplan.utils;

import java.text.DecimalFormat;

/**
 * Shows a number given as text with at most two decimals and no trailing zeros: "365.0" gives
 * "365", "0.5" gives "0.5".
 */
public class NumberFormatUtils {
    /**
     * Null text throws NullPointerException, and non-numeric text throws NumberFormatException.
     */
    public static String format(String number) {
        return new DecimalFormat("0.##").format(Double.valueOf(number));
    }
}
