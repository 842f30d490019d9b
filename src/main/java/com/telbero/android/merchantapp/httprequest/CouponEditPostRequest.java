/*
 * Sends a change to a promo activity with a POST to brandadmin/promo_activity, carrying an action
 * string, branch, activity id, type and a data string. Each setter only stores its value, and
 * getParams copies all five into the parameters when it runs. Every setter call must come before
 * the request is built; unset fields go out as null. The reply is parsed into an Envelope<Coupon>
 * by parseCoupon.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Coupon;
import com.telbero.android.merchantapp.model.Envelope;

import java.lang.reflect.Type;

public class CouponEditPostRequest extends BaseRequest {
    private String action;
    private Integer branchId;
    private Integer type;
    private Integer promoActivityId;
    /**
     * Passed through as a single string; this class neither builds nor checks any structure inside
     * it.
     */
    private String data;

    public CouponEditPostRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    protected Envelope<Coupon> parseCoupon(String response) {
        Gson gson = new Gson();
        // Gson returns null for an empty body and throws on malformed JSON, and that result or
        // exception reaches parseResponse unchanged.
        Type type = new TypeToken<Envelope<Coupon>>() {}.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/promo_activity";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("action", action);
        params.put("branch_id", branchId);
        params.put("promo_activity_id", promoActivityId);
        params.put("type", type);
        params.put("data", data);
        return params;
    }

    @Override
    protected Object parseResponse(String res) {
        return parseCoupon(res);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPromoActivityId(Integer promoActivityId) {
        this.promoActivityId = promoActivityId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
