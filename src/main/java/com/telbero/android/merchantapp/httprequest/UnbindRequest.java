/*
 * Sends a POST to the unbind endpoint with no parameters and parses the reply into a raw Envelope.
 * The class has no fields or setters, so a request is ready as soon as it is constructed with its
 * callback.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;

public class UnbindRequest extends BaseRequest {
    @Override
    protected Object parseResponse(String responseBody) {
        return parseEnvelope(responseBody);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    public UnbindRequest(DataCallback dataCallback) {
        super(dataCallback);
    }


    protected Envelope parseEnvelope(String responseBody) {
        return new Gson().fromJson(responseBody, new TypeToken<Envelope>() {}.getType());
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/unbind";
    }

    /**
     * An empty map, not null, is returned because this request has no fields to send.
     */
    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        return params;
    }
}
