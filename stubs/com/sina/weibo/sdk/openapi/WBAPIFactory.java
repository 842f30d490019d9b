// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.WBAPIFactory: its API answers as on a device without the Weibo app.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    public static IWBAPI createWBAPI(Context context) {
        return new NoWeiboApp();
    }

    private static class NoWeiboApp implements IWBAPI {
        private boolean sharePending;

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
        }

        /**
         * No Weibo app takes the request, so no answer comes; callers check isWBAppInstalled.
         */
        @Override
        public void authorize(WbAuthListener listener) {
        }

        @Override
        public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public boolean isWBAppInstalled() {
            return false;
        }

        @Override
        public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            sharePending = true;
        }

        /**
         * A share that no Weibo app took answers cancelled.
         */
        @Override
        public void doResultIntent(Intent intent, WbShareCallback callback) {
            if (sharePending) {
                sharePending = false;
                callback.onCancel();
            }
        }
    }
}
