/*
 * Checks an authorization code for a mobile number. It POSTs both to the brand admin auth verify
 * endpoint and parses the JSON reply into an Envelope of AuthVerify. Mobile and code come from
 * setters and are read only when getParams builds the form, so both should be set before the
 * request runs.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.AuthVerify;
import com.telbero.android.merchantapp.model.Envelope;

import java.lang.reflect.Type;

public class AuthVerifyRequest extends BaseRequest {

    private String mobile;
    private String authCode;

    public AuthVerifyRequest(DataCallback callback) {
        super(callback);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    protected Envelope<AuthVerify> parseAuthVerify(String result) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps AuthVerify as the type argument at runtime. Gson
        // throws on malformed JSON.
        Type type = new TypeToken<Envelope<AuthVerify>>() {}.getType();
        return gson.fromJson(result, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/auth_verify";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        // Keys are auth_code and mobile, the same names the bind mobile request uses.
        params.put("auth_code", authCode);
        params.put("mobile", mobile);
        return params;
    }

    @Override
    protected Object parseResponse(String response) {
        return parseAuthVerify(response);
    }
}
