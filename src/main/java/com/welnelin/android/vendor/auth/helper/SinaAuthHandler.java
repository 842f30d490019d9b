/*
 * Wraps the Weibo SDK for one login attempt that belongs to the given activity. The constructor
 * registers the app with the key, redirect URL and scope from AuthConst, and startAuth then
 * requests authorization. The host must pass its onActivityResult calls through
 * forwardActivityResult so the SDK can reach the inner listener. On a valid token the listener
 * fetches the user's profile through SinaAuthService and broadcasts it locally as JSON under
 * "action.auth.weibo.notification". Every listener outcome finishes the activity.
 */
package com.welnelin.android.vendor.auth.helper;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.vendor.auth.AuthConst;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import org.json.JSONObject;

import timber.log.Timber;

public class SinaAuthHandler {

    private Activity activity;
    private IWBAPI wbApi;

    public SinaAuthHandler(@NonNull Activity activity) {
        this.activity = activity;

        // 创建授权认证信息
        AuthInfo authInfo = new AuthInfo(activity, AuthConst.WEIBO_APP_KEY, AuthConst.WEIBO_REDIRECT_URL, AuthConst.WEIBO_SCOPE);

        wbApi = WBAPIFactory.createWBAPI(activity);
        wbApi.registerApp(activity, authInfo);
    }

    /**
     * 请求跳转结果处理（onActivityResult方法转调用该函数）
     */
    public void forwardActivityResult(int requestCode, final int resultCode, Intent data) {
        if (wbApi != null)
            wbApi.authorizeCallback(requestCode, resultCode, data);
    }

    /**
     * 执行授权
     */
    public void startAuth() {
        // When the Weibo app is not installed, the host activity is finished right after authorize
        // is requested.
        wbApi.authorize(authListener);
        if (!wbApi.isWBAppInstalled()) {
            activity.finish();
        }
    }

    private AuthListener authListener = new AuthListener();

    private class AuthListener implements WbAuthListener {
        @Override
        public void onComplete(Oauth2AccessToken token) {
            if (token.isSessionValid()) {
                // 显示 uid
                Timber.tag("vendor.auth").d("uid: " + token.getUid());
                Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();

                // 获取用户信息
                SinaAuthService authService = new SinaAuthService();
                // fetchUserInfo returns right after onStart. The profile arrives later on the main
                // thread, after the finish call below has already run.
                authService.fetchUserInfo(token.getUid(), token.getAccessToken(), new SinaAuthService.DataListener() {
                    @Override
                    public void onStart() {
                        Toast.makeText(activity, "获取用户信息", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int code, JSONObject info) {
                        // Receivers registered with LocalBroadcastManager for this action get the
                        // profile JSON string in the "result.auth.data" extra. A failed fetch
                        // sends no broadcast and only shows a toast.
                        Intent intent = new Intent("action.auth.weibo.notification");
                        intent.putExtra("result.auth.data", info.toString());
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }

                    @Override
                    public void onError(String errMsg) {
                        Toast.makeText(activity, "用户信息获取失败:" + errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Finishes whether or not the token is valid; an invalid session shows no message.
            activity.finish();
        }

        @Override
        public void onError(UiError uiError) {
            // Errors and cancellations show a toast and close the activity without any broadcast.
            String msg = "授权失败(" + uiError.errorMessage + ")";
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            activity.finish();
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

}
