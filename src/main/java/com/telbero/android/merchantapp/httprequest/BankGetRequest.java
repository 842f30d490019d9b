/*
 * Builds a GET request for a brand's bank details at the finance/bank path and parses the reply
 * into an envelope of ResponseData. The caller sets the brand and, optionally, an action; the
 * BaseRequest hooks overridden here then supply the HTTP method, URL, query parameters and JSON
 * parser.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.ResponseData;

import java.lang.reflect.Type;

public class BankGetRequest extends BaseRequest<Envelope<ResponseData>> {
    private Integer brandId;
    private int brandBankId;
    private Action action;

    /**
     * Maps each action to the lowercase string sent in the action parameter, so PREVIEW goes out
     * as "preview".
     */
    public enum Action {
        EDIT("edit"),
        PREVIEW("preview");

        private String value;

        Action(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    public BankGetRequest(DataCallback callback) {
        super(callback);
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public void setAction(Action action) {
        this.action = action;
    }


    @Override
    protected Envelope<ResponseData> parseResponse(String json) {
        // The anonymous TypeToken subclass keeps ResponseData as the envelope's type argument,
        // which erasure would otherwise drop, so Gson can build the nested data.
        Type type = new TypeToken<Envelope<ResponseData>>(){}.getType();
        return GsonClient.getGson().fromJson(json, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/finance/bank";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        // brand_id is put with no check, unlike the two guarded parameters below.
        params.put("brand_id", brandId);
        // A zero brand_bank_id counts as absent and is left out of the query.
        if(brandBankId!=0)
            params.put("brand_bank_id", brandBankId);
        // Without an action the key is omitted rather than sent.
        if(action!=null)
            params.put("action", action.getValue());
        return params;
    }
}
