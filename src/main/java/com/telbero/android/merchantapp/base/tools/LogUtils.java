/*
 * Thin wrappers over Android Log. Warnings use a fixed app tag.
 */
package com.telbero.android.merchantapp.base.tools;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "merchantapp";

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logErrorWithTag(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Warns that a getter met a null field, naming the calling method.
     */
    public static void logNullGetter() {
        // Element 0 is this method, so element 1 is its caller. An empty trace logs "?".
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String caller = stack.length > 1 ? stack[1].getClassName() + "." + stack[1].getMethodName() : "?";
        Log.w(TAG, "null value in getter " + caller);
    }
}
