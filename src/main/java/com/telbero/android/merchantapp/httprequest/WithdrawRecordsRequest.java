/*
 * Pages through withdrawal history with a GET to finance/withdraw_records, parsing each page into
 * an envelope of WithdrawHistoryList. The caller passes the id of the last record it already holds
 * as a cursor, while the brand is taken from the logged-in user when the parameters are built.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.model.WithdrawHistoryList;

import java.lang.reflect.Type;

/**
 * 分页获取提现记录
 */

public class WithdrawRecordsRequest extends BaseRequest<Envelope<WithdrawHistoryList>> {
    /**
     * The paging cursor; it is 0 until setLastId is called and is always sent.
     */
    private int lastId;

    public WithdrawRecordsRequest(DataCallback callback) {
        super(callback);
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    @Override
    protected Envelope<WithdrawHistoryList> parseResponse(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope<WithdrawHistoryList>>(){}.getType();
        return gson.fromJson(json, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/finance/withdraw_records";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        // A non-zero brand id is sent as brand_id; with 0 the key is left out.
        if(User.getLoginUser().brandId != 0) params.put("brand_id", User.getLoginUser().brandId);
        // last_id is added on every call, including 0 when setLastId was never called.
        params.put("last_id", lastId);
        return params;
    }
}
