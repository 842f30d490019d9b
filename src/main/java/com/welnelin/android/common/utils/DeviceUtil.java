/*
 * Picks a device identifier from the first usable source in a fixed order: the Android ID, then
 * the hardware serial, then the telephony device ID, and finally the literal "unknown". getUUID
 * folds that identifier and the SIM serial into a UUID string. Telephony lookups go through
 * getTelephonyManager, which returns null unless the phone-state permission is granted and the
 * device reports telephony, so every caller handles null.
 */
package com.welnelin.android.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {
    public static String getDeviceId(Context context) {
        String ret = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The Android ID is used only when it is non-empty and differs from both listed literals.
        if (!TextUtils.isEmpty(ret) && !"unknown".equals(ret) && !"000000000000000".equals(ret)) {
            return ret;
        }
        // From API 26, getSerial needs READ_PHONE_STATE. A SecurityException, an older API level
        // or a missing permission all fall back to the Build.SERIAL field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppUtil.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            try {
                ret = Build.getSerial();
            } catch (SecurityException e) {
                ret = Build.SERIAL;
            }
        } else {
            ret = Build.SERIAL;
        }
        if (!TextUtils.isEmpty(ret) && !"unknown".equals(ret)) {
            return ret;
        }
        // With no TelephonyManager, ret keeps the rejected serial, so the check below fails again
        // and "unknown" is returned.
        TelephonyManager tm = getTelephonyManager(context);
        if (tm != null) {
            try {
                ret = tm.getDeviceId();
            } catch (SecurityException e) {
                ret = null;
            }
        }
        if (!TextUtils.isEmpty(ret) && !"unknown".equals(ret)) {
            return ret;
        }
        return "unknown";
    }

    public static String getSimSerialNumber(Context context) {
        String ret = "";
        TelephonyManager tm = getTelephonyManager(context);
        if (tm != null) {
            ret = tm.getSimSerialNumber();
        }
        // A null SIM serial becomes the literal below, but when no TelephonyManager is available
        // the result stays "".
        if (ret == null) {
            ret = "000000000000000";
        }
        return ret;
    }

    public static TelephonyManager getTelephonyManager(final Context context) {
        if (AppUtil.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                && AppUtil.hasSystemFeature(context, PackageManager.FEATURE_TELEPHONY)) {

            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return null;
    }

    public static String getUUID(Context context) {
        try {
            String dev = "" + getDeviceId(context);
            String sim = getSimSerialNumber(context);
            // The high 64 bits are the identifier's hash, sign-extended. In the low 64 bits that
            // hash is shifted into the upper half and ORed with the SIM hash. A negative SIM hash
            // is sign-extended first, which fills the upper 32 low bits with ones.
            return new UUID(dev.hashCode(), ((long) dev.hashCode() << 32) | sim.hashCode()).toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }
}
