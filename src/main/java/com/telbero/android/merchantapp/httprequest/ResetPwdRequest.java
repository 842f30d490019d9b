/*
 * Posts a mobile number, an auth code and a new password to the reset-password endpoint and parses
 * the reply into an envelope holding a User. The three setters store values that getParams later
 * copies, each under its own snake_case key, so all three should be set before the request is
 * sent.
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

public class ResetPwdRequest extends BaseRequest {
    private String mobile;
    private String authCode;
    private String newPassword;

    @Override
    protected Object parseResponse(String responseBody) {
        return parseUser(responseBody);
    }

    public ResetPwdRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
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
        return ApiConfig.getBaseUrl() + "brandadmin/reset_password";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        params.put("mobile", mobile);
        params.put("auth_code", authCode);
        // The new password goes into the map as given; no length or format check happens here.
        params.put("new_password", newPassword);

        return params;
    }
}
