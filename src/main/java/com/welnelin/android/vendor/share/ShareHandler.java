/*
 * Holds the context used for channel checks and writes the WeChat credentials into static
 * ShareConst fields, which isChannelAvailable later reads. setAppCredentials must therefore run
 * before the checks for targets 0 to 2 can pass.
 */
package com.welnelin.android.vendor.share;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class ShareHandler {

    private Context context;

    public ShareHandler(Context context) {
        this.context = context;
    }

    /**
     * @param appId wx appId
     * @param appSecret wx appSecret
     */
    public void setAppCredentials(String appId, String appSecret) {
        // Only appId is validated: a null or empty appId throws, while appSecret is stored as
        // given.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId must not be null.");
        }
        ShareConst.wxAppId = appId;
        ShareConst.wxAppSecret = appSecret;
    }

    /**
     * @param shareTarget {@link ShareConst}
     * @return shareTarget {@code true} | {@code false} support shareTarget
     */
    public boolean isChannelAvailable(int shareTarget) {
        // Cases fall through in groups. Targets 0 to 2 need a WeChat app id and the app installed;
        // 4 and 5 need a QQ app id, a ready instance or valid session, and QQ installed; 6 needs
        // only shareAppId. Any other value, such as 3, skips every check and returns true.
        switch (shareTarget) {
            case 0:
            case 1:
            case 2: {
                if (TextUtils.isEmpty(ShareConst.wxAppId)) {
                    return false;
                }
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, ShareConst.wxAppId);
                if (!iwxapi.isWXAppInstalled()) {
                    return false;
                }
            }
            break;
            case 4:
            case 5: {
                if (TextUtils.isEmpty(ShareConst.qqAppId)) {
                    return false;
                }
                Tencent tencent = Tencent.createInstance(ShareConst.qqAppId, context);
                // Fails only when the instance is neither ready nor holds a valid session; either
                // one alone lets the check pass.
                if (!tencent.isReady() && !tencent.isSessionValid()) {
                    return false;
                }
                if (!tencent.isQQInstalled(context)) {
                    return false;
                }
            }
            break;
            case 6: {
                if (TextUtils.isEmpty(ShareConst.shareAppId)) {
                    return false;
                }
            }
            break;
        }
        return true;
    }

}
