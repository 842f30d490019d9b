/*
 * Starts payments through the Alipay and WeChat SDKs and delivers each result to a
 * PaymentResultListener on the main thread. A lazily created singleton holds state that
 * PaymentActivity reads: paymentType is the last channel started, and appId is the WeChat app id
 * for the pending request. For Alipay, the blocking pay call runs on RpcEngine's worker thread and
 * the parsed result is posted back. For WeChat, a request is sent and a one-shot receiver waits
 * for PaymentActivity's local broadcast, then parses its JSON into a PayResult.
 */
package com.welnelin.android.vendor.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.welnelin.android.vendor.RpcEngine;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PaymentUtils {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PaymentUtils instance;

    // 1 = wechat pay, 2 = alipay
    public int paymentType = 0;
    /**
     * Set by payWithWechat and cleared by PaymentActivity once it has built its API object; null
     * or empty makes that activity finish at once.
     */
    public String appId;

    private PaymentUtils() {
    }

    @NonNull
    public static PaymentUtils getInstance() {
        if (instance == null) {
            synchronized (PaymentUtils.class) {
                if (instance == null) {
                    instance = new PaymentUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true as soon as the pay task is queued, because the outcome is reported later. A
     * null or finishing activity, or a null orderInfo, returns false without calling the listener.
     */
    public boolean payWithAlipay(final @Nullable Activity activity,
                                 final @Nullable String orderInfo,
                                 final @Nullable PaymentResultListener listener) {
        if (activity == null || activity.isFinishing() || orderInfo == null) {
            return false;
        }

        // instance and this are the same object, because the constructor is private and
        // getInstance is the only way to get one.
        instance.paymentType = 2;
        RpcEngine.runInBackground(new Runnable() {
            // Kept as a field of the runnable so the task posted from finally can read what the
            // try block produced, or null after an exception.
            PayResult payResult = null;
            @Override
            public void run() {
                try {
                    Timber.i("payment awaken alipay");
                    PayTask alipay = new PayTask(activity);
                    // A blocking SDK call that returns its result map directly, which is why it
                    // runs off the main thread.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    payResult = parseAlipayResult(result);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Timber.i("payment failed: %s", e.getMessage());
                } finally {
                    // Posting from finally means the listener runs once on the main thread whether
                    // the SDK call returned or threw; a throw delivers null.
                    RpcEngine.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            Timber.i("payment completed: alipay %s", (payResult != null ? payResult.getResultStatus() : ""));
                            if (listener != null) {
                                listener.onPayResult(payResult);
                            }
                        }
                    });
                }
            }
        });
        return true;
    }

    /**
     * Returns what sendReq returned. A null context or orderInfo returns false without calling the
     * listener, while malformed JSON or a failed send also calls the listener with null.
     */
    public boolean payWithWechat(final @Nullable Context context,
                                 final @Nullable String orderInfo,
                                 final @Nullable PaymentResultListener listener) {
        if (context == null || orderInfo == null) {
            return false;
        }
        // Captured by the receiver below so it can unregister itself from the same
        // LocalBroadcastManager long after this call returns.
        final Context appContext = context.getApplicationContext();

        JSONObject data;
        try {
            data = new JSONObject(orderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            Timber.d(e, "illegal payment data");
            if (listener != null)
                listener.onPayResult(null);
            return false;
        }

        instance.paymentType = 1;

        // optString turns missing keys into empty strings, so an incomplete order still reaches
        // sendReq.
        String appId = data.optString("appid");
        String partnerId = data.optString("partnerid");
        String prepayId = data.optString("prepayid");
        String noncestr = data.optString("noncestr");
        String timestamp = data.optString("timestamp");
        String packageValue = data.optString("package");
        String sign = data.optString("sign");

        // Stored before sending so PaymentActivity can build its API object for the same app id
        // when the SDK calls back.
        instance.appId = appId;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = packageValue;
        req.sign = sign;

        boolean success = iwxapi.sendReq(req);
        Timber.i("payment awaken wechat: %s", success);

        // Only one wait is kept: a receiver left from an earlier request is unregistered, so that
        // earlier listener is never called.
        if (success) {
            if (wechatReceiver != null)
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(wechatReceiver);

            wechatReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && "inner_pay_result_wechat_notify".equals(intent.getAction())) {
                        // Unregisters itself on the first matching broadcast, so each request's
                        // listener fires at most once.
                        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this);

                        PayResult payResult = null;
                        try {
                            String data = intent.getStringExtra("pay_result_wechat_data");
                            // An empty or missing extra leaves payResult null, which the listener
                            // receives as is.
                            if (!TextUtils.isEmpty(data)) {
                                payResult = parseWechatResult(data);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            Timber.i("payment failed: %s", e.getMessage());
                        }

                        Timber.i("payment completed: wechatpay %s", (payResult != null ? payResult.getResultStatus() : ""));
                        if (listener != null) {
                            listener.onPayResult(payResult);
                        }
                    }
                }
            };

            // 监听微信支付结果通知
            LocalBroadcastManager.getInstance(appContext).registerReceiver(wechatReceiver, new IntentFilter("inner_pay_result_wechat_notify"));
        } else {
            // A failed send reports null at once and registers no receiver.
            if (listener != null)
                listener.onPayResult(null);
        }

        return success;
    }

    /**
     * The receiver waiting for the current WeChat result; it is replaced on each successful send.
     */
    private BroadcastReceiver wechatReceiver;

    @Nullable
    private PayResult parseAlipayResult(@Nullable Map<String, String> result) {
        if (result == null)
            return null;

        PayResult payResult = new PayResult("alipay");
        for (String key : result.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                payResult.setResultStatus(result.get(key));
            } else if (TextUtils.equals(key, "result")) {
                payResult.setResult(result.get(key));
            } else if (TextUtils.equals(key, "memo")) {
                payResult.setMemo(result.get(key));
            }
        }
        return payResult;
    }

    @Nullable
    private PayResult parseWechatResult(@Nullable String result) {
        if (result == null)
            return null;

        PayResult payResult = new PayResult("wechatpay");
        try {
            JSONObject data = new JSONObject(result);
            // errCode is stored as a decimal string, so errCode 0 becomes "0", which isSuccess
            // accepts. A missing errCode gives "-1". Invalid JSON is only printed, and the
            // PayResult comes back with null fields.
            payResult.setResultStatus(String.valueOf(data.optInt("errCode", -1)));
            payResult.setResult(String.valueOf(data.optString("errStr")));
            payResult.setMemo(String.valueOf(data.optString("transaction")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payResult;
    }

}
