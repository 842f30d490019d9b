package com.welnelin.android.vendor.auth;

/**
 * Credentials of the other apps' SDKs (placeholders: the app's own are not part of the source).
 */
public class AuthConst {
    public static String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write";
    public static String appKey = WEIBO_APP_KEY;
    public static String redirectUrl = WEIBO_REDIRECT_URL;
    public static String scope = WEIBO_SCOPE;
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    public static String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
}
