// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.WbAuthListener: the outcome of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {
    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
