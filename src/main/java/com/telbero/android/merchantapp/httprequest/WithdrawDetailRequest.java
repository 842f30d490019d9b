/*
 * Loads one withdrawal record by placing its id in the path of a GET to finance/withdraw_records
 * and passing the brand as a query parameter; the reply is parsed into an envelope of
 * WithdrawDetail. Both ids are read only when the URL and parameters are built, so set them first.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.WithdrawDetail;

import java.lang.reflect.Type;

/**
 * 获取提现记录详情
 */

public class WithdrawDetailRequest extends BaseRequest<Envelope<WithdrawDetail>> {
    /**
     * Becomes the last path segment; left unset it is 0, so the path ends in withdraw_records/0.
     */
    private int withdrawId;
    private int brandId;
    public WithdrawDetailRequest(DataCallback callback) {
        super(callback);
    }

    @Override
    protected Envelope<WithdrawDetail> parseResponse(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope<WithdrawDetail>>(){}.getType();
        return gson.fromJson(json, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        // For withdrawId 57 the URL is the base URL followed by
        // brandadmin/finance/withdraw_records/57.
        return ApiConfig.getBaseUrl() + "brandadmin/finance/withdraw_records/" + withdrawId;
    }

    public void setWithdrawId(int withdrawId) {
        this.withdrawId = withdrawId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        // brand_id is sent every time, even when 0, unlike the list request, which omits a zero
        // brand.
        params.put("brand_id", brandId);
        return params;
    }
}
