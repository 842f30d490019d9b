/*
 * Loads the data for editing one promo activity with a GET to brandadmin/promo_activity/edit,
 * keyed by branch, activity id and type. The three setters only store values, and getParams reads
 * them when it runs. They must therefore be set before the request builds its parameters, and any
 * left unset go out as null. The body becomes an Envelope<CouponData> through parseCouponData.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.CouponData;
import com.telbero.android.merchantapp.model.Envelope;

import java.lang.reflect.Type;

public class CouponEditGetRequest extends BaseRequest {
    /**
     * Boxed Integer, so an unset value stays null rather than 0.
     */
    private Integer branchId;
    private Integer promoActivityId;
    private Integer type;

    public CouponEditGetRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    protected Envelope<CouponData> parseCouponData(String response) {
        Gson gson = new Gson();
        // The TypeToken captures the CouponData argument so Gson fills the envelope's inner value
        // with that type rather than a generic map.
        Type type = new TypeToken<Envelope<CouponData>>() {}.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/promo_activity/edit";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("branch_id", branchId);
        params.put("promo_activity_id", promoActivityId);
        params.put("type", type);
        return params;
    }

    @Override
    protected Object parseResponse(String res) {
        return parseCouponData(res);
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public void setPromoActivityId(Integer promoActivityId) {
        this.promoActivityId = promoActivityId;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
