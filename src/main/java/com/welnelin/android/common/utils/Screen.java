/*
 * Holds display metrics and system bar heights in one shared instance, filled once by init from
 * the context's DisplayMetrics. Fields read through getInstance stay zero until init has run.
 * Later calls to init return at once, so the values keep whatever was read first, even after
 * rotation.
 */
package com.welnelin.android.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen util
 */

public class Screen {

    public int width;
    public int height;
    public float scaledDensity;
    public float density;
    public int densityDpi;
    public float xdpi;
    public float ydpi;
    public int statusBarHeight;
    public int navigationBarHeight;

    private static Screen instance = new Screen();

    /**
     * Written only after every field is set, so a thread that reads true also sees the filled
     * fields.
     */
    private static volatile boolean initialized = false;

    public static void init(final Context context) {
        if (initialized) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        instance.width = dm.widthPixels;
        instance.height = dm.heightPixels;
        instance.scaledDensity = dm.scaledDensity;
        instance.density = dm.density;
        instance.densityDpi = dm.densityDpi;
        instance.xdpi = dm.xdpi;
        instance.ydpi = dm.ydpi;
        // The bar heights come from framework dimensions looked up by name, not from the current
        // window.
        instance.statusBarHeight = getDimenPixelSize(context, "status_bar_height");
        instance.navigationBarHeight = getDimenPixelSize(context, "navigation_bar_height");

        initialized = true;
    }

    public static int getDimenPixelSize(final Context context, final String dimen) {
        int resourceId = context.getResources().getIdentifier(dimen, "dimen", "android");
        // getIdentifier returns 0 when the dimension does not exist, and the height is then 0.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static Screen getInstance() {
        return instance;
    }
}
