/*
 * Fetches the vendor's profile with a GET to vendor/info and parses it into an envelope of
 * VendorInfoData. It has no fields or setters, so every instance sends the same request and only
 * the callback given to the constructor differs.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.VendorInfoData;

import java.lang.reflect.Type;

public class VendorInfoRequest extends BaseRequest<Envelope<VendorInfoData>> {

    public VendorInfoRequest(DataCallback callback) {
        super(callback);
    }

    @Override
    protected Envelope<VendorInfoData> parseResponse(String json) {
        // A new default Gson is used per call; the TypeToken keeps VendorInfoData as the
        // envelope's type argument.
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope<VendorInfoData>>(){}.getType();
        return gson.fromJson(json, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/vendor/info";
    }

    @Override
    protected RequestParams getParams() {
        // No query parameters are needed, so an empty RequestParams is returned.
        return new RequestParams();
    }


}
