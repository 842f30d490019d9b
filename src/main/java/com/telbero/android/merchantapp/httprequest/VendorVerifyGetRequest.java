/*
 * Fetches vendor verification data by GET from the vendor verify endpoint and parses it into an
 * envelope holding SettledData. The Action enum maps each mode to the string sent as the action
 * parameter. getParams reads the chosen action, then adds the logged-in user's branch id and the
 * uid only when each has a usable value.
 */
package com.telbero.android.merchantapp.httprequest;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.SettledData;
import com.telbero.android.merchantapp.model.User;

public class VendorVerifyGetRequest extends BaseRequest {

    /**
     * Each constant carries the lowercase value sent under the action key; for example, PREVIEW is
     * sent as preview.
     */
    public enum Action {
        EDIT("edit"),
        PREVIEW("preview");

        private String value;

        Action(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public Action action;
    private String uid;

    @Override
    protected Object parseResponse(String responseBody) {
        return parseSettledData(responseBody);
    }

    public VendorVerifyGetRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    protected Envelope<SettledData> parseSettledData(String responseBody) {
        return new Gson().fromJson(responseBody, new TypeToken<Envelope<SettledData>>() {}.getType());
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/vendor/verify";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        params.put("action", action.getValue());

        User user = User.getLoginUser();
        // The branch id is added only when a user is logged in and the id is not 0, so 0 acts as
        // no branch and the key is omitted.
        if (user != null && user.getBranchId() != 0) {
            params.put("branch_id", user.getBranchId());
        }

        // TextUtils.isEmpty treats both null and an empty string as absent, so uid is sent only
        // when it has characters.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }

        return params;
    }
}
