package com.telbero.android.merchantapp.base.tools;

import com.welnelin.telbero.common.provider.Settings;

/**
 * Key/value preferences kept in the app's Settings store, so a key written here is the same key
 * that Settings reads (e.g. "userSavedTag"). The *Setting names and the plain names are one store;
 * numbers and booleans are kept as their text.
 */
public class PreferenceUtils {

    public static String getSetting(String key, String defValue) {
        String value = Settings.getString(key, defValue);
        return value == null ? defValue : value;
    }

    /**
     * A null value removes the key.
     */
    public static void putSetting(String key, String value) {
        if (value == null) {
            Settings.remove(key);
        } else {
            Settings.putString(key, value);
        }
    }

    public static String getString(String key, String defValue) {
        return getSetting(key, defValue);
    }

    public static void putString(String key, String value) {
        putSetting(key, value);
    }

    public static long getLongSetting(String key, long defValue) {
        return Settings.getLong(key, defValue);
    }

    public static void putLongSetting(String key, long value) {
        putSetting(key, String.valueOf(value));
    }

    public static long getLong(String key, long defValue) {
        return getLongSetting(key, defValue);
    }

    public static void putLong(String key, long value) {
        putLongSetting(key, value);
    }

    public static boolean getBooleanSetting(String key, boolean defValue) {
        return Settings.getBoolean(key, defValue);
    }

    public static void putBooleanSetting(String key, boolean value) {
        putSetting(key, String.valueOf(value));
    }

    public static void putBoolean(String key, boolean value) {
        putBooleanSetting(key, value);
    }

    public static double getDouble(String key, double defValue) {
        String value = getSetting(key, null);
        if (value == null) {
            return defValue;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static void putDouble(String key, double value) {
        putSetting(key, String.valueOf(value));
    }

    public static void remove(String key) {
        Settings.remove(key);
    }
}
