/*
 * Converts dp to pixels through DipUtil.dip2px. The int overloads widen to float and forward to
 * dpToPx.
 */
package com.telbero.android.merchantapp.base.tools;

import android.content.Context;

import com.welnelin.android.common.utils.DipUtil;

public class WindowUtils {

    public static int dpToPx(Context context, float dp) {
        return DipUtil.dip2px(context, dp);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }
}
