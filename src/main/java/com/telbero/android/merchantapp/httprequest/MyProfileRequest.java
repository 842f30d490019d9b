/*
 * Fetches profile data with a POST to brandadmin/myprofile, sending only branch_id. The value is
 * read from the field when getParams runs, so setBranchId must come first. The reply is parsed
 * into an Envelope<User>, the same shape LoginRequest reads.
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

import java.lang.reflect.Type;

public class MyProfileRequest extends BaseRequest {
    /**
     * The branch whose data (pin, contact) is asked for; 0 unless setBranchId is called.
     */
    private int branchId;

    public MyProfileRequest(DataCallback callback) {
        super(callback);
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    protected Envelope<User> parseProfile(String response) {
        Gson gson = new Gson();
        // The TypeToken keeps User as the envelope's argument so Gson builds a User object rather
        // than a map.
        Type type = new TypeToken<Envelope<User>>() {}.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        // Unlike in ModifyPinRequest, the branch id is not put in the path here; it travels only
        // as the branch_id parameter.
        return ApiConfig.getBaseUrl() + "brandadmin/myprofile";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("branch_id", branchId);
        return params;
    }

    @Override
    protected Object parseResponse(String res) {
        return parseProfile(res);
    }
}
