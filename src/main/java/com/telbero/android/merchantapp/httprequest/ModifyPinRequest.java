/*
 * Changes a branch's pin by POSTing it to brandadmin/<branchId>/pin, with the branch id repeated
 * as branch_id. branchId and pin must be set before the request is built. The reply is a raw
 * Envelope with no typed payload.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;

import java.lang.reflect.Type;

public class ModifyPinRequest extends BaseRequest {
    /**
     * Primitive int: defaults to 0, giving the path brandadmin/0/pin if setBranchId is not called.
     */
    private int branchId;
    private String pin;

    public ModifyPinRequest(DataCallback callback) {
        super(callback);
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    protected Envelope parseResult(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope>() {
        }.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        // For example, branchId 12 gives the base URL followed by brandadmin/12/pin.
        return ApiConfig.getBaseUrl() + "brandadmin/" + branchId + "/pin";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("pin", pin);
        params.put("branch_id", branchId);
        return params;
    }

    @Override
    protected Object parseResponse(String res) {
        return parseResult(res);
    }
}
