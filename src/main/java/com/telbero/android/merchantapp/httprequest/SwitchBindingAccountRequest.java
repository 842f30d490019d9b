/*
 * Posts a mobile number and an auth code to the switch-binding-account endpoint under the user
 * path and parses the reply into a raw Envelope with no payload type. The setters store both
 * values, which getParams copies into the parameter map when it is called.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;

public class SwitchBindingAccountRequest extends BaseRequest {

    private String mobile;
    private String authCode;

    @Override
    protected Object parseResponse(String responseBody) {
        return parseEnvelope(responseBody);
    }

    public SwitchBindingAccountRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    /**
     * The TypeToken names the raw Envelope type, so Gson has no concrete class for any payload and
     * builds it as generic JSON objects such as maps.
     */
    protected Envelope parseEnvelope(String responseBody) {
        return new Gson().fromJson(responseBody, new TypeToken<Envelope>() {}.getType());
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/user/switch_binding_account";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        params.put("auth_code", authCode);
        params.put("mobile", mobile);

        return params;
    }
}
