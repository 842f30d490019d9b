/*
 * Fetches a preview of one promo activity, with its status, by a GET to
 * brandadmin/promo_activity/preview. The caller sets the branch and activity id first; getParams
 * reads both when it runs and sends null for any left unset. parseResponse turns the body into an
 * Envelope<CouponWithStatus> through parseCouponWithStatus.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.CouponWithStatus;
import com.telbero.android.merchantapp.model.Envelope;

import java.lang.reflect.Type;

public class CouponGetRequest extends BaseRequest {
    private Integer branchId;
    /**
     * Boxed, so a missing id is sent as null instead of 0.
     */
    private Integer promoActivityId;

    public CouponGetRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    protected Envelope<CouponWithStatus> parseCouponWithStatus(String response) {
        Gson gson = new Gson();
        // The TypeToken keeps the CouponWithStatus argument that erasure would drop from Envelope,
        // so Gson builds that type inside the envelope.
        Type type = new TypeToken<Envelope<CouponWithStatus>>() {}.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/promo_activity/preview";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("branch_id", branchId);
        params.put("promo_activity_id", promoActivityId);
        return params;
    }

    @Override
    protected Object parseResponse(String res) {
        return parseCouponWithStatus(res);
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public void setPromoActivityId(Integer promoActivityId) {
        this.promoActivityId = promoActivityId;
    }
}
