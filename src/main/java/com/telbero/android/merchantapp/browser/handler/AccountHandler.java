/*
 * Answers the web page's account calls: login, logout, the saved user and payment. handle()
 * dispatches on the handler name. Logout, getUserInfo and a payment that cannot start are answered
 * at once. Login parks its callback until answerLogin() runs, and a started payment is answered
 * later through handlePayResult. The pending login callback sits in static state that handle() and
 * answerLogin() share, so only one login can wait at a time.
 */
package com.telbero.android.merchantapp.browser.handler;

import android.content.Context;
import android.text.TextUtils;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.handler.MethodHandler;
import com.welnelin.android.browser.helper.BrowserNotifyEvent;
import com.welnelin.android.vendor.payment.PayResult;
import com.welnelin.android.vendor.payment.PaymentResultListener;
import com.welnelin.android.vendor.payment.PaymentUtils;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.util.AccountUtils;
import com.welnelin.telbero.common.util.ToastUtils;

import com.telbero.android.merchantapp.model.User;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Bridge handler for account calls from the web page. It sets handled to true first, and only the
 * default branch clears it. "login" opens the sign-in screen and is answered when a browser shows
 * again (answerLogin); "logout" clears the session.
 */
public class AccountHandler implements MethodHandler {
    @Override
    public Result handle(Message message, Callback callback) {
        Result result = new Result();
        result.handled = true;
        String name = message.getHandlerName();
        switch (name) {
            case "login":
                // Stored under the key "login". A second login before the answer replaces the
                // earlier callback, which then gets no reply.
                callbacks.put(name, callback);
                JumpService.openPage("/app/login", null);
                break;
            case "logout":
                User.logout();
                callback.onSuccess(null);
                // The browsers sync their cookies again (now none) and tell their
                // loginStatusChanged listeners.
                EventBus.getDefault().post(new BrowserNotifyEvent(-202));
                break;
            case "getUserInfo":
                // A null or empty saved tag is answered as the empty JSON object "{}", so this
                // branch always returns a JSON string.
                if (!TextUtils.isEmpty(AccountUtils.getUserSavedTag())) {
                    callback.onSuccess(AccountUtils.getUserSavedTag());
                } else {
                    callback.onSuccess("{}");
                }
                break;
            case "payment":
                JSONObject pay = message.data;
                // Without data no branch runs and the callback is not answered.
                if (pay != null) {
                    String type = pay.optString("type");
                    String sign = pay.optString("sign");
                    // Shared by both providers; it answers only after the provider reports back.
                    PaymentResultListener listener = payResult -> handlePayResult(callback, payResult);
                    if ("alipay".equals(type)) {
                        // A false return means the payment could not start, and the page is failed
                        // at once; otherwise the listener answers later.
                        if (!PaymentUtils.getInstance().payWithAlipay(BaseApplication.getInstance().getTopActivity(), sign, listener)) {
                            callback.onFail();
                        }
                    } else if ("wxpay".equals(type)) {
                        if (!PaymentUtils.getInstance().payWithWechat((Context) BaseApplication.getInstance().getTopActivity(), sign, listener)) {
                            callback.onFail();
                        }
                    } else {
                        ToastUtils.show("不支持的支付方式");
                        callback.onFail();
                    }
                }
                break;
            default:
                result.handled = false;
                break;
        }
        return result;
    }

    /**
     * Answers a page's pending login: the signed-in user, or fail when the sign-in screen was left
     * without signing in.
     */
    public static void answerLogin() {
        // Removing the callback rather than reading it means each pending login is answered at
        // most once; a later call finds nothing and returns.
        Callback callback = callbacks.remove("login");
        if (callback == null) {
            return;
        }
        if (AccountUtils.hasUserSavedTag()) {
            callback.onSuccess(AccountUtils.getUserSavedTag());
        } else {
            callback.onFail();
        }
    }

    private static void handlePayResult(Callback callback, PayResult payResult) {
        // A null result counts as failure, as does any result whose isSuccess() is false.
        if (payResult != null && payResult.isSuccess()) {
            callback.onSuccess(null);
        } else {
            callback.onFail();
        }
    }
}
