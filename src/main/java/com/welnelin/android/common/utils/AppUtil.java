/*
 * Wraps permission and system-feature checks, and caches the app's own version name and code in
 * static fields. Whichever version getter runs first loads PackageInfo and fills both caches, so a
 * later call to either getter can skip the package manager.
 */
package com.welnelin.android.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class AppUtil {
    /**
     * The name and code caches are shared by both getters; an empty string and -1 mean not yet
     * loaded.
     */
    private static String versionName = "";
    private static int versionCode = -1;

    public static boolean hasPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasSystemFeature(final Context context, final String feature) {
        final PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(feature);
    }

    public static String getVersionName(Context context) {
        try {
            // The getter reloads whenever the cached name is null or empty, so an app with no
            // versionName queries PackageInfo on every call.
            if (versionName == null || versionName.isEmpty()) {
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
                versionCode = info.versionCode;
            }
            return versionName;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            // Any non-positive code counts as unloaded, so a loaded code of 0 is fetched again on
            // every call.
            if (versionCode <= 0) {
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
                versionCode = info.versionCode;
            }
            return versionCode;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return 0;
    }
}
