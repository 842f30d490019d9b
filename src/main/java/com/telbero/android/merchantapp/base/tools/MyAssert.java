package com.telbero.android.merchantapp.base.tools;

import android.util.Log;

import com.welnelin.telbero.common.AppConst;

public class MyAssert {

    /**
     * A false condition throws in debug builds and is logged in release builds.
     */
    public static void assertCondition(boolean condition) {
        if (condition) {
            return;
        }
        AssertionError error = new AssertionError("assertion failed");
        if (AppConst.isDebug) {
            throw error;
        }
        Log.e("MyAssert", "assertion failed", error);
    }
}
