/*
 * Fetches bank information for a brand from the same finance/bank GET endpoint as BankGetRequest,
 * but parses the reply into an envelope of ResponsePreviewData and lets the caller pick one bank
 * record by id. getParams reads the three fields when it is called, so the setters must be applied
 * before that.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.ResponsePreviewData;

import java.lang.reflect.Type;

public class BankPreviewRequest extends BaseRequest<Envelope<ResponsePreviewData>> {
    private Integer brandId;
    /**
     * Zero, the default for an unset int, means no bank record is chosen.
     */
    private int brandBankId;
    private Action action;

    /**
     * Each constant carries the lowercase string sent as the action parameter; for example, EDIT
     * goes out as "edit".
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

    public BankPreviewRequest(DataCallback callback) {
        super(callback);
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public void setBrandBankId(int brandBankId) {
        this.brandBankId = brandBankId;
    }

    public void setAction(Action action) {
        this.action = action;
    }


    @Override
    protected Envelope<ResponsePreviewData> parseResponse(String json) {
        Type type = new TypeToken<Envelope<ResponsePreviewData>>(){}.getType();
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
        params.put("brand_id", brandId);
        // A brandBankId of 0 is treated as absent: after setBrandBankId(12) the query gets
        // brand_bank_id with value 12, while with the field left unset no such key is added.
        if(brandBankId!=0)
            params.put("brand_bank_id", brandBankId);
        // A null action leaves the key out entirely.
        if(action!=null)
            params.put("action", action.getValue());
        return params;
    }
}
