/*
 * Each lookup resolves against the application instance at call time. getFormattedString is an
 * alias of the varargs getString.
 */
package com.telbero.android.merchantapp.base.tools;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.welnelin.android.arch.platform.BaseApplication;

/**
 * Resources of the application context, for code that has no Context at hand.
 */
public class ResourceUtils {

    private static Context context() {
        return BaseApplication.getInstance();
    }

    public static String getString(int resId) {
        return context().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        // The args fill the resource's format specifiers: a string "%1$d items" with 3 gives "3
        // items".
        return context().getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static int getColor(int resId) {
        // ContextCompat resolves the color on every API level the library supports.
        return ContextCompat.getColor(context(), resId);
    }

    public static String[] getStringArray(int resId) {
        return context().getResources().getStringArray(resId);
    }
}
