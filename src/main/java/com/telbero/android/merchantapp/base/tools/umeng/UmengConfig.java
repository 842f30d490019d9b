/*
 * Holds the event ID and attribute key for redemption tracking.
 */
package com.telbero.android.merchantapp.base.tools.umeng;

public class UmengConfig {

    public static String redeemSucEvent = "merchant_redeem_suc";
    public static String redeemTypeKey = "兑换方式";
}
