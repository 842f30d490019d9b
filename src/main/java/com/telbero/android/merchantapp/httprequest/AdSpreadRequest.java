/*
 * Builds a GET call to the brand admin general stats endpoint, filtered by brand, branch and day
 * count, and turns the JSON reply into an Envelope of SpreadData. The overridden hooks give
 * BaseRequest the method, URL, params and parsing. getParams reads the three filter fields as they
 * stand when it runs, so callers must set them before the request goes out.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.SpreadData;

import java.lang.reflect.Type;

/**
 * 广告数据
 */

public class AdSpreadRequest extends BaseRequest {

    /**
     * A filter left unset stays null and is still passed to put under its key.
     */
    private Integer brandId;
    private Integer branchId;
    private Integer days;

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public AdSpreadRequest(DataCallback callback) {
        super(callback);
    }

    protected Envelope<SpreadData> parseSpreadData(String result) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps SpreadData as the type argument at runtime, which
        // a plain class literal would lose to erasure. Malformed JSON makes Gson throw.
        Type type = new TypeToken<Envelope<SpreadData>>() {}.getType();
        return gson.fromJson(result, type);
    }


    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/stats/general";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("brand_id", brandId);
        params.put("branch_id", branchId);
        params.put("days", days);
        return params;
    }

    @Override
    protected Object parseResponse(String response) {
        return parseSpreadData(response);
    }
}
