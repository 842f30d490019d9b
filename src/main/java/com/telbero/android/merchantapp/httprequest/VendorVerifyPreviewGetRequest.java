/*
 * Fetches vendor verification preview data by GET from the same vendor verify endpoint and parses
 * it into an envelope holding VerifyPreviewData. Unlike VendorVerifyGetRequest, the action here is
 * a free string from setAction, sent as-is with no enum limiting its values.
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
import com.telbero.android.merchantapp.model.VerifyPreviewData;

public class VendorVerifyPreviewGetRequest extends BaseRequest {
    private String action;

    @Override
    protected Object parseResponse(String responseBody) {
        return parseVerifyPreviewData(responseBody);
    }

    public VendorVerifyPreviewGetRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    public void setAction(String action) {
        this.action = action;
    }

    protected Envelope<VerifyPreviewData> parseVerifyPreviewData(String responseBody) {
        return new Gson().fromJson(responseBody, new TypeToken<Envelope<VerifyPreviewData>>() {}.getType());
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

        // The action string is put into the map unchanged, so the caller must pass the exact value
        // the endpoint expects, such as one of the lowercase action words.
        params.put("action", action);

        // Branch id 0 is treated as no branch and left out of the map.
        if (User.getLoginUser().getBranchId() != 0) {
            params.put("branch_id", User.getLoginUser().getBranchId());
        }

        return params;
    }
}
