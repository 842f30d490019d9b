package com.welnelin.android.common.utils;

import android.content.Context;

/**
 * dp to px conversion and aspect-ratio scaling.
 */
public class DipUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Height of a width x height image scaled to targetWidth, e.g. 750x300 at 375 gives 150.
     */
    public static int getScaledHeight(int width, int height, int targetWidth) {
        if (width <= 0) {
            return height;
        }
        return (int) ((long) height * targetWidth / width);
    }
}
