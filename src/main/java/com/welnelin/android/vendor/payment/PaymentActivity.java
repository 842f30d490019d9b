/*
 * Receives the WeChat SDK's callback intent for a payment started by PaymentUtils.payWithWechat
 * and passes the outcome on. It depends on shared PaymentUtils state: paymentType must be 1, and
 * appId must hold the id stored when the request was sent. onResp packs errCode, errStr and
 * transaction into JSON, broadcasts it locally for the receiver registered in PaymentUtils, then
 * finishes.
 */
package com.welnelin.android.vendor.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class PaymentActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));

        int paymentType = PaymentUtils.getInstance().paymentType;
        // 1 = wechat pay
        if (paymentType == 1) {
            String appId = PaymentUtils.getInstance().appId;
            if (!TextUtils.isEmpty(appId)) {
                iwxapi = WXAPIFactory.createWXAPI(this, appId);
                iwxapi.handleIntent(getIntent(), this);
                // appId is cleared once used, so a later launch without a new payWithWechat call
                // finishes immediately.
                PaymentUtils.getInstance().appId = null;
            } else {
                finish();
            }
        } else {
            Timber.d("unknown payment channel [%s]", PaymentUtils.getInstance().paymentType);
        }
    }

    /**
     * Intents delivered to an existing instance reuse the iwxapi created in onCreate.
     */
    @Override
    protected void onNewIntent(@Nullable Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        int paymentType = PaymentUtils.getInstance().paymentType;
        if (paymentType == 1) {
            iwxapi.handleIntent(intent, this);
        } else {
            Timber.d("unknown payment channel [%s]", PaymentUtils.getInstance().paymentType);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are passed on and close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Map<String, Object> data = new HashMap<>();
            data.put("errCode", resp.errCode);
            data.put("errStr", resp.errStr);
            data.put("transaction", resp.transaction);

            // If building the JSON fails, jsonString stays null but the broadcast is still sent.
            // The receiver then skips parsing and reports a null PayResult.
            String jsonString = null;
            try {
                jsonString = new JSONObject(data).toString();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            Timber.d("== %s", jsonString);

            // The action and extra key must match the ones the receiver in
            // PaymentUtils.payWithWechat registers and reads.
            Intent intent = new Intent("inner_pay_result_wechat_notify");
            intent.putExtra("pay_result_wechat_data", jsonString);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            finish();
        }
    }

}
