/*
 * Static helpers that read device, screen and version data, and open the dialer, from whatever
 * BaseApplication.getInstance() returns at call time, so callers need no Activity. No state is
 * kept between calls. getAppVersion, getOsVersion, getPhoneModel and call only forward to
 * getVersionName, getSystemVersion, getDeviceModel and callPhone, so changing the target method
 * changes its alias too.
 */
package com.telbero.android.merchantapp.base.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.common.utils.AppUtil;

/**
 * Device, screen, version and dialing helpers over the application context.
 */
public class PhoneUtils {

    /**
     * Every helper that takes no Context resolves system services and resources through this
     * application instance.
     */
    private static Context context() {
        return BaseApplication.getInstance();
    }

    /**
     * True when the active network is connected; when the state cannot be read it assumes a
     * network and lets the request itself fail.
     */
    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return true;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, so this reports false.
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            return true;
        }
    }

    public static String getVersionName(Context context) {
        return AppUtil.getVersionName(context);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getSystemVersion(Context context) {
        // Read from the running OS's build constants; the context argument plays no part in the
        // result.
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersion(Context context) {
        return getSystemVersion(context);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getPhoneModel() {
        return getDeviceModel();
    }

    public static float getScreenDensity() {
        return context().getResources().getDisplayMetrics().density;
    }

    /**
     * In pixels.
     */
    public static int getScreenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Opens the dialer with the number filled in; the user still presses call.
     */
    public static void callPhone(Context context, String tel) {
        if (context == null || TextUtils.isEmpty(tel)) {
            return;
        }
        // Trimming keeps padding out of the URI, so " 12345 " becomes "tel:12345".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void call(Context context, String tel) {
        callPhone(context, tel);
    }
}
