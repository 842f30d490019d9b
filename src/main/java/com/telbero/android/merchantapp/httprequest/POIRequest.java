/*
 * Searches points of interest near a location with a GET to brandadmin/vendor/poi, sending a
 * last_id with each call. lastId, the location and an optional query must be set before the
 * request is built, since getParams reads them then. The reply is parsed into an Envelope holding
 * an ArrayList<POIData>.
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
import com.telbero.android.merchantapp.model.POIData;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class POIRequest extends BaseRequest {
    /**
     * Primitive fields default to 0, so an unset location is sent as lat 0 and lng 0, and an unset
     * lastId as 0.
     */
    private int lastId;
    private double lat;
    private double lng;
    private String query;


    public POIRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    /**
     * Both coordinates are set in one call, so this setter never updates one without the other.
     */
    public void setLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    protected Envelope<ArrayList<POIData>> parsePoi(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope<ArrayList<POIData>>>() {}.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/vendor/poi";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("last_id", lastId);
        params.put("lat",lat);
        params.put("lng",lng);
        // TextUtils.isEmpty treats null and "" the same, so the query key is left out in both
        // cases rather than sent empty.
        if(!TextUtils.isEmpty(query)) {
            params.put("query", query);
        }
        return params;
    }

    @Override
    protected Object parseResponse(String res) {
        return parsePoi(res);
    }

}
