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
}
