/*
 * Sends a code and its type by POST to the verify endpoint, adding the logged-in user's branch id
 * when a user is logged in. It parses the reply with Gson into an envelope carrying a
 * RedeemResult. Callers fill the code and type through the setters before the parameters are
 * built.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.RedeemResult;
import com.telbero.android.merchantapp.model.User;

public class RedeemRequest extends BaseRequest {
    private String code;
    private String type;

    @Override
    protected Object parseResponse(String responseBody) {
        return parseRedeemResult(responseBody);
    }

    public RedeemRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    protected Envelope<RedeemResult> parseRedeemResult(String responseBody) {
        return new Gson().fromJson(responseBody, new TypeToken<Envelope<RedeemResult>>() {}.getType());
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/verify";
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        params.put("code", code);
        params.put("type", type);

        // The branch id is read from the current login user when the map is built, not stored on
        // the request. With no login user the key is left out entirely instead of being sent
        // empty.
        if (User.getLoginUser() != null) {
            params.put("branch_id", User.getLoginUser().getBranchId());
        }

        return params;
    }
}
