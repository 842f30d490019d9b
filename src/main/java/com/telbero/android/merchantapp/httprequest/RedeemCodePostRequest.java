/*
 * Builds a POST to the batch-redeem endpoint under the configured base URL. It carries a
 * redeem-numbers string and a branch id, which callers set through the setters before the
 * parameters are read. Gson turns the JSON reply into an envelope holding a RedeemResponse.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.RedeemResponse;

public class RedeemCodePostRequest extends BaseRequest {
    private String redeemNumbers;
    private Integer branchId;

    @Override
    protected Object parseResponse(String responseBody) {
        return parseRedeemResponse(responseBody);
    }

    public void setRedeemNumbers(String redeemNumbers) {
        this.redeemNumbers = redeemNumbers;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public RedeemCodePostRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument at run time, so Gson builds the
     * envelope's payload as a RedeemResponse rather than as generic JSON objects.
     */
    protected Envelope<RedeemResponse> parseRedeemResponse(String responseBody) {
        return new Gson().fromJson(responseBody, new TypeToken<Envelope<RedeemResponse>>() {}.getType());
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/batch_redeem";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        // Both setters should run before this; an unset field is still stored, as a null value,
        // because HashMap keeps null values.
        params.put("redeem_numbers", redeemNumbers);
        params.put("branch_id", branchId);

        return params;
    }
}
