package com.welnelin.android.vendor.share;

/**
 * Process-wide share credentials. Channel codes of ShareHandler.isChannelAvailable: 0-2 WeChat,
 * 4-5 QQ, 6 the app's own share id.
 */
public class ShareConst {
    public static String wxAppId;
    public static String wxAppSecret;
    public static String qqAppId;
    public static String shareAppId;
}
