/*
 * Fetches the zone list as City items with a GET to the brand admin vendor zone endpoint, and
 * parses it into an EnvelopeList of City.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.City;
import com.telbero.android.merchantapp.model.EnvelopeList;

import java.lang.reflect.Type;

public class CityRequest extends BaseRequest {

    public CityRequest(DataCallback callback) {
        super(callback);
    }

    /**
     * The declared return is the raw EnvelopeList, but the token tells Gson to build its items as
     * City.
     */
    protected EnvelopeList parseCityList(String result) {
        Gson gson = new Gson();
        Type type = new TypeToken<EnvelopeList<City>>() {
        }.getType();
        return gson.fromJson(result, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/vendor/zone";
    }

    @Override
    protected RequestParams getParams() {
        // No query parameters are needed, so null is returned instead of an empty RequestParams.
        return null;
    }

    @Override
    protected Object parseResponse(String response) {
        return parseCityList(response);
    }
}
