/*
 * Requests a captcha code for a mobile number by POSTing it to the user captcha code endpoint,
 * which sits outside the brandadmin path. The reply is parsed into an Envelope of CaptchaCode.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.CaptchaCode;
import com.telbero.android.merchantapp.model.Envelope;

import java.lang.reflect.Type;

public class CaptchaCodeRequest extends BaseRequest {

    /**
     * The only parameter. It is read when getParams runs, so it must be set first.
     */
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public CaptchaCodeRequest(DataCallback callback) {
        super(callback);
    }

    protected Envelope<CaptchaCode> parseCaptchaCode(String result) {
        Gson gson = new Gson();
        // Captures CaptchaCode as the type argument so the data field is built as that model. An
        // empty reply yields null from Gson.
        Type type = new TypeToken<Envelope<CaptchaCode>>() {}.getType();
        return gson.fromJson(result, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "user/captcha_code";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("mobile",mobile);
        return params;
    }

    @Override
    protected Object parseResponse(String response) {
        return parseCaptchaCode(response);
    }
}
