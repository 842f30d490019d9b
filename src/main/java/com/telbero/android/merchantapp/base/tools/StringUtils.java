/*
 * String helpers for comma-separated lists and for values that carry a unit suffix. split and join
 * are used as a pair, for example for image URL lists. splitToList, stripUnit and removeLastString
 * only forward to split and removeUnit. No state is kept.
 */
package com.telbero.android.merchantapp.base.tools;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * Parts of value between separators, without empty parts; an empty list for null or "".
     */
    public static ArrayList<String> split(String value, String separator) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(value)) {
            return list;
        }
        // Without a separator, the whole value becomes the only element, untrimmed.
        if (TextUtils.isEmpty(separator)) {
            list.add(value);
            return list;
        }
        int start = 0;
        // Using <= reads the part after the last separator. Trace "a,,b," with ",": parts "a", ""
        // (dropped), "b", and "" at index 5 (dropped). Then start becomes 6, which is past the
        // length, so the result is [a, b].
        while (start <= value.length()) {
            int end = value.indexOf(separator, start);
            if (end < 0) {
                end = value.length();
            }
            // Trimming makes " a , b " give [a, b]. Parts holding only spaces are dropped as
            // empty.
            String part = value.substring(start, end).trim();
            if (!part.isEmpty()) {
                list.add(part);
            }
            // When no separator was found, end is the length, so start moves past it and the loop
            // ends.
            start = end + separator.length();
        }
        return list;
    }

    public static ArrayList<String> splitToList(String value, String separator) {
        return split(value, separator);
    }

    /**
     * Joins with ",", the separator split uses for image URL lists.
     */
    public static String join(List<String> list) {
        // A null list gives "", which split turns back into an empty list.
        return list == null ? "" : TextUtils.join(",", list);
    }

    /**
     * Strips a trailing unit: "30元" with "元" gives "30".
     */
    public static String removeUnit(String value, String unit) {
        if (value == null || TextUtils.isEmpty(unit) || !value.endsWith(unit)) {
            return value;
        }
        // The trim also drops a space before the unit: "30 元" gives "30".
        return value.substring(0, value.length() - unit.length()).trim();
    }

    public static String stripUnit(String value, String unit) {
        return removeUnit(value, unit);
    }

    public static String removeLastString(String value, String unit) {
        return removeUnit(value, unit);
    }

    /**
     * Removes every occurrence of unit.
     */
    public static String remove(String value, String unit) {
        if (value == null || TextUtils.isEmpty(unit)) {
            return value;
        }
        // Every occurrence goes: "1元2元" with "元" gives "12".
        return value.replace(unit, "").trim();
    }
}
