/*
 * Lists the promo activities of one branch with a GET to brandadmin/promo_activity/list. The only
 * parameter is branch_id, taken from setBranchId when getParams runs, so the setter must come
 * first; otherwise null is sent. The body is parsed into an Envelope<CouponStateList>.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.CouponStateList;
import com.telbero.android.merchantapp.model.Envelope;

import java.lang.reflect.Type;

public class CouponListGetRequest extends BaseRequest {
    /**
     * Boxed Integer: it stays null until setBranchId is called, and that null is put into the
     * parameters as is.
     */
    private Integer branchId;

    public CouponListGetRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    protected Envelope<CouponStateList> parseCouponStateList(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope<CouponStateList>>() {}.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/promo_activity/list";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("branch_id", branchId);
        return params;
    }

    @Override
    protected Object parseResponse(String res) {
        return parseCouponStateList(res);
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }
}
