/*
 * Builds a GET request for the verification list under the configured base URL, with one branch_id
 * parameter taken from the logged-in user. The JSON reply is parsed with Gson into an Envelope of
 * RedeemHistoryTitle, and the callback is passed to BaseRequest.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.RedeemHistoryTitle;
import com.telbero.android.merchantapp.model.User;

public class RedeemedListRequest extends BaseRequest {
    public RedeemedListRequest(DataCallback callback) {
        super(callback);
    }

    protected Envelope<RedeemHistoryTitle> parseEnvelope(String response) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the
        // Envelope with RedeemHistoryTitle contents despite type erasure.
        return new Gson().fromJson(response, new TypeToken<Envelope<RedeemHistoryTitle>>() {
        }.getType());
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/verify/list";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams requestParams = new RequestParams();
        // The branch id is read on each call rather than stored, so it matches whoever is logged
        // in at that moment.
        requestParams.put("branch_id", User.getLoginUser().getBranchId());
        return requestParams;
    }

    @Override
    protected Object parseResponse(String json) {
        return parseEnvelope(json);
    }
}
