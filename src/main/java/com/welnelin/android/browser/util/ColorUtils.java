package com.welnelin.android.browser.util;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {

    /**
     * Returns a colour Color.parseColor accepts: "#RGB" is widened to "#RRGGBB"; an empty or
     * unparsable colour gives def.
     */
    public static String parseColorOrDefault(String color, String def) {
        if (TextUtils.isEmpty(color)) {
            return def;
        }
        color = color.trim();
        if (color.length() == 4 && color.charAt(0) == '#') {
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                    + color.charAt(3) + color.charAt(3);
        }
        try {
            Color.parseColor(color);
            return color;
        } catch (Throwable e) {
            return def;
        }
    }
}
