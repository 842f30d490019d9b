/*
 * Converts dp to pixels by passing the call straight through to DipUtil.dip2px.
 */
package com.telbero.android.merchantapp.utils;

import android.content.Context;

import com.welnelin.android.common.utils.DipUtil;

public class PhoneUtils {

    public static int dip2px(Context context, float dp) {
        return DipUtil.dip2px(context, dp);
    }
}
