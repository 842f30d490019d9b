/*
 * Sends a POST to the finance/bank path to write a brand's bank record and parses the reply into
 * an envelope of ID. Unlike the GET variants, the action is a free-form string, and the record
 * contents travel as one pre-serialized data string that the caller sets.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.ID;

import java.lang.reflect.Type;

public class BankPostRequest extends BaseRequest<Envelope<ID>> {
    private String action;
    private Integer brandId;
    private String data;
    private Integer brandBankId;


    public BankPostRequest(DataCallback callback) {
        super(callback);
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setBrandBankId(Integer brandBankId) {
        this.brandBankId = brandBankId;
    }

    @Override
    protected Envelope<ID> parseResponse(String json) {
        // The TypeToken carries the ID type argument past erasure so Gson can build the nested
        // payload instead of a generic map.
        Type type = new TypeToken<Envelope<ID>>(){}.getType();
        return GsonClient.getGson().fromJson(json, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/finance/bank";
    }

    @Override
    protected RequestParams getParams() {
        // All four parameters are put with no checks, so any field never set is handed to put as
        // null; nothing is filtered out here the way the GET requests drop a zero bank id or a
        // null action.
        RequestParams params = new RequestParams();
        params.put("action", action);
        params.put("brand_id", brandId);
        params.put("data", data);
        params.put("brand_bank_id", brandBankId);
        return params;
    }
}
