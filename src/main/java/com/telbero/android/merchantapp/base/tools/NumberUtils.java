package com.telbero.android.merchantapp.base.tools;

public class NumberUtils {

    /**
     * 0 for null, empty or non-numeric text.
     */
    public static long parseLongOrZero(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether the text parses as a number; text such as "-" or "." typed on the way to one does not.
     */
    public static boolean isNumber(String text) {
        try {
            Double.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
