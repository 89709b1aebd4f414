/*
 * Formats doubles with DecimalFormat to two decimals or to a whole number, and rounds doubles to
 * two decimals.
 */
package com.velrerel.carwash.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumFormatUtils {
    public static String makeTwo(double value) {
        // US symbols keep '.' as the separator so keepTwoDecimals can parse the result; "#0.00"
        // turns 0.5 into "0.50".
        DecimalFormat myformat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return myformat.format(value);
    }

    public static String makeTwo(String value) {
        return makeTwo(Double.parseDouble(value));
    }

    public static String getInteger(double value) {
        // Uses default-locale symbols and half-even rounding: 2.5 gives "2" and 3.5 gives "4".
        DecimalFormat myformat = new DecimalFormat("#0");
        return myformat.format(value);
    }

    public static double keepTwoDecimals(String value) {
        return Double.parseDouble(makeTwo(value));
    }

    public static double keepTwoDecimals(double value) {
        return Double.parseDouble(makeTwo(value));
    }
}
