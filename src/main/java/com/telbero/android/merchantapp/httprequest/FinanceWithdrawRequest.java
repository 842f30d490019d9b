/*
 * Submits a withdrawal as a POST to finance/withdraw, sending the amount, the target bank record
 * and the brand, and parses the reply into a raw Envelope with no typed payload. The caller sets
 * all three fields first, because getParams sends each of them unconditionally.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;

import java.lang.reflect.Type;

/**
 * 提现请求
 */

public class FinanceWithdrawRequest extends BaseRequest<Envelope> {
    /**
     * Primitive fields default to 0, so an unset brand, bank id or amount is sent as 0 rather than
     * left out.
     */
    private int brandId;
    private int brandBankId;
    private double amount;

    public FinanceWithdrawRequest(DataCallback callback) {
        super(callback);
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setBrandBankId(int brandBankId) {
        this.brandBankId = brandBankId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    protected Envelope parseResponse(String json) {
        Gson gson = new Gson();
        // The Envelope is raw here, so any nested data is read without a declared target type.
        Type type = new TypeToken<Envelope>(){}.getType();
        return gson.fromJson(json, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/finance/withdraw";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        // The amount is boxed to a Double before being put; a whole amount such as 100 is held as
        // 100.0.
        params.put("amount", Double.valueOf(amount));
        params.put("brand_bank_id", brandBankId);
        params.put("brand_id", brandId);
        return params;
    }
}
