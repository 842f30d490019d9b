/*
 * Binds a mobile number by POSTing the number and its authorization code to the brand admin bind
 * mobile endpoint. The reply is parsed into an Envelope of BindMobileToken. Both values come from
 * setters and are read when getParams runs.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.BindMobileToken;
import com.telbero.android.merchantapp.model.Envelope;

import java.lang.reflect.Type;

public class BindMobileRequest extends BaseRequest {

    private String mobile;
    private String authCode;

    public BindMobileRequest(DataCallback callback) {
        super(callback);
    }

    protected Envelope<BindMobileToken> parseBindMobile(String result) {
        Gson gson = new Gson();
        // The TypeToken keeps BindMobileToken as the envelope's type argument at runtime, so Gson
        // does not fall back to a map.
        Type type = new TypeToken<Envelope<BindMobileToken>>() {}.getType();
        return gson.fromJson(result, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/bind_mobile";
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
        // Sent under the keys mobile and auth_code, the same pair AuthVerifyRequest posts.
        params.put("mobile", mobile);
        params.put("auth_code", authCode);

        return params;
    }

    @Override
    protected Object parseResponse(String response) {
        return parseBindMobile(response);
    }
}
