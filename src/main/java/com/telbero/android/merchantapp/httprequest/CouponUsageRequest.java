/*
 * Pages through the usage records of a vendor coupon with a GET to
 * brandadmin/vendor_coupon/usagelist. The caller sets the activity id, a last_id value and a page
 * limit, and getParams sends all three when it runs. Unlike most requests here, the reply is read
 * as an EnvelopeList<CouponUsage>.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.CouponUsage;
import com.telbero.android.merchantapp.model.EnvelopeList;

import java.lang.reflect.Type;

public class CouponUsageRequest extends BaseRequest {
    /**
     * Both paging values are boxed, so each is sent as null until its setter is called.
     */
    private Integer lastId;
    private Integer limit;
    private String activityId;

    public CouponUsageRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    /**
     * The activity id is a String here, whereas the other requests hold their ids as Integer.
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setLastId(Integer lastId) {
        this.lastId = lastId;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    protected EnvelopeList<CouponUsage> parseCouponUsageList(String response) {
        Gson gson = new Gson();
        // EnvelopeList rather than Envelope, so the response is read in the list-wrapper shape;
        // the TypeToken supplies CouponUsage as its element type.
        Type type = new TypeToken<EnvelopeList<CouponUsage>>() {}.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/vendor_coupon/usagelist";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("activity_id", activityId);
        params.put("last_id", lastId);
        params.put("limit", limit);
        return params;
    }

    @Override
    protected Object parseResponse(String res) {
        return parseCouponUsageList(res);
    }
}
