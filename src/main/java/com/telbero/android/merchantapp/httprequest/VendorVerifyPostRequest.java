/*
 * Posts to the vendor verify endpoint an action from the Action enum and a data string, plus the
 * logged-in user's branch id when it is not 0. The reply is parsed into a raw Envelope. The same
 * URL serves the GET request for vendor verification; only the HTTP method and the action value
 * differ between the calls.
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

public class VendorVerifyPostRequest extends BaseRequest {
    /**
     * SAVE, AUDIT and DISCARD are sent as their lowercase strings under the action key.
     */
    public enum Action {
        SAVE("save"),
        AUDIT("audit"),
        DISCARD("discard");

        private String value;

        Action(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    public Action action;
    private String data;

    @Override
    protected Object parseResponse(String responseBody) {
        return parseEnvelope(responseBody);
    }

    public VendorVerifyPostRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setData(String data) {
        this.data = data;
    }

    protected Envelope parseEnvelope(String responseBody) {
        return new Gson().fromJson(responseBody, new TypeToken<Envelope>() {}.getType());
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/vendor/verify";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        params.put("action", action.getValue());
        params.put("data", data);

        // The branch id is read from the current login user each time; a value of 0 leaves the key
        // out of the map.
        if (User.getLoginUser().getBranchId() != 0) {
            params.put("branch_id", User.getLoginUser().getBranchId());
        }

        return params;
    }
}
