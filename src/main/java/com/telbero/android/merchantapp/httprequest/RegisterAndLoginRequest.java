/*
 * Posts a mobile number and an auth code to the register-and-login endpoint and reads the reply
 * into an envelope holding a User. The two setters fill the fields that getParams copies into the
 * map, so they must be called before the parameters are taken.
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

public class RegisterAndLoginRequest extends BaseRequest {
    private String mobile;
    private String authCode;

    @Override
    protected Object parseResponse(String responseBody) {
        return parseUser(responseBody);
    }

    public RegisterAndLoginRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    /**
     * A fresh Gson instance is made on each call; the TypeToken keeps the Envelope<User> generic
     * type so the payload is built as a User.
     */
    protected Envelope<User> parseUser(String responseBody) {
        return new Gson().fromJson(responseBody, new TypeToken<Envelope<User>>() {}.getType());
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/register_and_login";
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

        return params;
    }
}
