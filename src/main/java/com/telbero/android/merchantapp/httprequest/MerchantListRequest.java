/*
 * Fetches the branch list with a GET to brandadmin/branch/list and no parameters of its own. The
 * reply is parsed into an Envelope whose payload is an ArrayList<CityMerchant>.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.CityMerchant;
import com.telbero.android.merchantapp.model.Envelope;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MerchantListRequest extends BaseRequest {
    public MerchantListRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    protected Envelope<ArrayList<CityMerchant>> parseMerchantList(String response) {
        Gson gson = new Gson();
        // Nested generics need the TypeToken: it keeps both ArrayList and CityMerchant so Gson
        // builds CityMerchant objects instead of maps.
        Type type = new TypeToken<Envelope<ArrayList<CityMerchant>>>() {}.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/branch/list";
    }

    @Override
    protected RequestParams getParams() {
        // Returns null instead of an empty RequestParams; no parameters are built here.
        return null;
    }

    @Override
    protected Object parseResponse(String res) {
        return parseMerchantList(res);
    }

}
