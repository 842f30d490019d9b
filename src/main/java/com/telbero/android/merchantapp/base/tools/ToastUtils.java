/*
 * Every method ends in show, which passes the text to the common ToastUtils. showToastResource
 * first resolves a string id against the application instance.
 */
package com.telbero.android.merchantapp.base.tools;

import com.welnelin.android.arch.platform.BaseApplication;

/**
 * Short toasts from any thread, shown through com.welnelin.telbero.common.util.ToastUtils.
 */
public class ToastUtils {

    public static void show(String message) {
        com.welnelin.telbero.common.util.ToastUtils.show(message);
    }

    public static void showToastMessage(String message) {
        show(message);
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showMessage(String message) {
        show(message);
    }

    public static void showToastResource(int resId) {
        // Resolved through the application, so no Activity is needed.
        show(BaseApplication.getInstance().getString(resId));
    }
}
