// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.IWBAPI: sign-in and share through the Weibo app.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareCallback;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    void authorize(WbAuthListener listener);

    void authorizeCallback(int requestCode, int resultCode, Intent data);

    boolean isWBAppInstalled();

    void shareMessage(WeiboMultiMessage message, boolean clientOnly);

    void doResultIntent(Intent intent, WbShareCallback callback);
}
