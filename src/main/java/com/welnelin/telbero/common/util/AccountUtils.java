/*
 * Reads the userSavedTag setting: one method tests it for emptiness, the other fetches it passing
 * "{}" as the default.
 */
package com.welnelin.telbero.common.util;

import android.text.TextUtils;

import com.welnelin.telbero.common.provider.Settings;

public class AccountUtils {

    public static boolean hasUserSavedTag() {
        return !TextUtils.isEmpty(Settings.getString("userSavedTag"));
    }

    public static String getUserSavedTag() {
        return Settings.getString("userSavedTag", "{}");
    }

}
