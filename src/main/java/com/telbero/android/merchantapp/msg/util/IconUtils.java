/*
 * Static process-wide map from type id to icon URL; getIcon returns null for ids never put.
 */
package com.telbero.android.merchantapp.msg.util;

import android.util.SparseArray;

public class IconUtils {

    private static final SparseArray<String> iconMap = new SparseArray<>();

    public static void putIcon(int typeId, String url) {
        iconMap.put(typeId, url);
    }


    public static String getIcon(int typeId) {
        return iconMap.get(typeId);
    }
}
