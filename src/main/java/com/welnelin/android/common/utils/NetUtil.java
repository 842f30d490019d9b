/*
 * Classifies the current connection as a short label string and caches it in a static field.
 * getNetworkType returns the cached label and detects only while the cache is empty, whereas
 * updateNetworkType always detects again. Callers must therefore call updateNetworkType when
 * connectivity changes, or they keep reading the old label. Detection asks ConnectivityManager for
 * the active network and then, for mobile types, asks TelephonyManager for the radio technology.
 * When permissions or the telephony feature are missing, it falls back to coarser labels.
 */
package com.welnelin.android.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetUtil {
    /**
     * The cache is null until the first detection and is never empty afterwards, because
     * detectNetworkType always returns a label.
     */
    private static String networkType;

    public static String getNetworkType(Context context) {
        if (TextUtils.isEmpty(networkType)) {
            updateNetworkType(context);
        }
        return networkType;
    }

    /**
     * Overwrites the cache every time, even when detection ends in "unknown" because of an error.
     */
    public static String updateNetworkType(Context context) {
        networkType = detectNetworkType(context);
        return networkType;
    }

    // Network type is one of none / Wi-Fi / mobile / 2G / 3G / 4G / unknown
    private static String detectNetworkType(Context context) {
        try {
            NetworkInfo info = getActiveNetworkInfo(context);
            // getActiveNetworkInfo returns null when ACCESS_NETWORK_STATE is missing, so a missing
            // permission also reads as "none".
            if (info == null || !info.isAvailable() || !info.isConnected()) {
                return "none";
            }
            int type = info.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI: {
                    return "Wi-Fi";
                }
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    // Without the phone-state permission or the telephony feature the radio type
                    // cannot be read, so only the generic mobile label is given.
                    if (!AppUtil.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                            || !AppUtil.hasSystemFeature(context, PackageManager.FEATURE_TELEPHONY)) {
                        return "mobile";
                    }
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        // Radio technologies are grouped by generation; each group of cases falls
                        // through to one shared return.
                        switch (tm.getNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                // 2.5G
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                // 2.75G
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                // 2G
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                // 2G
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                // 2G
                            case TelephonyManager.NETWORK_TYPE_GSM:
                                // 2G
                                return "2G";

                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                // 3G
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                // 3G
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                // 3G
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                // 3G
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                // 3.5G
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                // 3G
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                // 3G
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                // 3G/3G++
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                // 3G++
                            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                return "3G";

                            case TelephonyManager.NETWORK_TYPE_LTE:
                                // 4G
                            case TelephonyManager.NETWORK_TYPE_IWLAN:
                                // IWLAN is reported together with LTE as "4G".
                                return "4G";

                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            default:
                                // Unlisted or unknown radio types leave the inner switch and reach
                                // the outer default.
                                break;
                        }
                    }
                // Reached from the mobile case when no generation was matched, including when tm
                // is null, and by any other connection type such as Ethernet; all of these end as
                // "unknown".
                default:
                    break;
            }
        } catch (Throwable t) {
            // Exceptions end as "unknown" instead of propagating.
            t.printStackTrace();
        }

        return "unknown";
    }

    public static NetworkInfo getActiveNetworkInfo(final Context context) {
        try {
            // Returns null when ACCESS_NETWORK_STATE is not granted, when there is no
            // ConnectivityManager, or when any error occurs.
            if (AppUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                if (cm != null) {
                    return cm.getActiveNetworkInfo();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
