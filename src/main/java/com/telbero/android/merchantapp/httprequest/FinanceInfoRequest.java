/*
 * Requests the finance summary for the logged-in user's brand with a GET to finance/info and
 * parses it into an envelope of FinanceInfo. It has no setters; the brand id is read from
 * User.getLoginUser() each time the parameters are built.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.FinanceInfo;
import com.telbero.android.merchantapp.model.User;

import java.lang.reflect.Type;

public class FinanceInfoRequest extends BaseRequest<Envelope<FinanceInfo>> {

    public FinanceInfoRequest(DataCallback callback) {
        super(callback);
    }

    @Override
    protected Envelope<FinanceInfo> parseResponse(String json) {
        // Creates a fresh default Gson for every parse instead of the shared GsonClient used by
        // the bank requests, so any settings on that shared instance do not apply here.
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope<FinanceInfo>>(){}.getType();
        return gson.fromJson(json, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/finance/info";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        // brand_id is added only for a non-zero brand id; with 0 the query is sent empty.
        if(User.getLoginUser().brandId != 0) params.put("brand_id", User.getLoginUser().brandId);
        return params;
    }

}
