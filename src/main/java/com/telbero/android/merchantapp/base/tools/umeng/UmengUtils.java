/*
 * Sends usage events to Umeng analytics through MobclickAgent.onEvent, with one method per event
 * and a fixed event ID in each. Some methods build an attribute map from their arguments.
 * trackCookieFailed and trackHelpClick pass the caller's map through as given. Callers supply the
 * Context, except in trackRedeemType, which uses MerchantApplication.getInstance().
 */
package com.telbero.android.merchantapp.base.tools.umeng;

import android.content.Context;

import com.telbero.android.merchantapp.MerchantApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengUtils {

    public static void trackRedeemType(boolean isScan) {
        Map<String, String> map = new HashMap<>();
        // The event name and attribute key come from UmengConfig, and the boolean picks one of two
        // fixed labels for the redemption method.
        map.put(UmengConfig.redeemTypeKey, isScan ? "扫描二维码" : "输入兑换码");
        MobclickAgent.onEvent(MerchantApplication.getInstance(), UmengConfig.redeemSucEvent, map);
    }

    public static void trackAdvertisementSkip(Context context) {
        MobclickAgent.onEvent(context, "advertisement_skip");
    }

    public static void trackAdvertisementShow(Context context) {
        MobclickAgent.onEvent(context, "advertisement_show");
    }

    public static void trackAdvertisementDetails(Context context) {
        MobclickAgent.onEvent(context, "advertisement_details");
    }

    public static void trackPinOpen(Context context) {
        MobclickAgent.onEvent(context, "pin_open");
    }

    public static void trackPinClose(Context context) {
        MobclickAgent.onEvent(context, "pin_close");
    }

    public static void trackPinModify(Context context) {
        MobclickAgent.onEvent(context, "pin_modify");
    }

    public static void trackCookieFailed(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context, "set_cookie_failed", map);
    }

    public static void trackWxShareSuccess(Context context) {
        MobclickAgent.onEvent(context, "wx_share_success");
    }

    public static void trackMerchantSelect(Context context, boolean isPoi) {
        Map<String, String> map = new HashMap<>();
        // isPoi picks one of two fixed labels for the select_type attribute.
        map.put("select_type", isPoi ? "选择POI" : "手动填写");
        MobclickAgent.onEvent(context, "select_merchant", map);
    }

    public static void trackHelpClick(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context, "click_help", map);
    }

    public static void trackNoticeLoad(Context context, String title) {
        Map<String, String> map = new HashMap<>();
        // The notice title is sent as the attribute value under a fixed key.
        map.put("标题", title);
        MobclickAgent.onEvent(context, "notice_load", map);
    }
}
