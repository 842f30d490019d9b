/*
 * Posts a mobile number, an auth code and a share code to the register endpoint and parses the
 * reply into an envelope holding a User. The setters fill the fields, and the values are copied
 * into the parameter map only when getParams runs, so later setter calls change what is sent.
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

public class RegisterRequest extends BaseRequest {
    private String mobile;
    private String authCode;
    private String shareCode;

    @Override
    protected Object parseResponse(String responseBody) {
        return parseUser(responseBody);
    }

    public RegisterRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    protected Envelope<User> parseUser(String responseBody) {
        return new Gson().fromJson(responseBody, new TypeToken<Envelope<User>>() {}.getType());
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/register";
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        params.put("mobile", mobile);
        params.put("auth_code", authCode);
        // The share code is always put under its key; if setShareCode was never called, the map
        // holds null for it, since HashMap keeps null values.
        params.put("share_code", shareCode);

        return params;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }
}
