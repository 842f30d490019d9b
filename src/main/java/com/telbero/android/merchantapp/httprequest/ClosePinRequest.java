/*
 * Closes a branch's pin by sending a DELETE to a brand admin path that carries the branch id, and
 * parses the reply into a raw Envelope.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;

import java.lang.reflect.Type;

public class ClosePinRequest extends BaseRequest {

    /**
     * An int, so it is 0 when never set, and that 0 then appears in both the URL and the branch_id
     * parameter.
     */
    private int branchId;

    public ClosePinRequest(DataCallback callback) {
        super(callback);
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    protected Envelope parseClosePin(String result) {
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope>() {
        }.getType();
        return gson.fromJson(result, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.DELETE;
    }

    @Override
    protected String getUrl() {
        // Example: branch 12 gives brandadmin/12/pin after the base URL.
        return ApiConfig.getBaseUrl() + "brandadmin/"+branchId+"/pin";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        // The same id is sent again as branch_id, besides being in the path.
        params.put("branch_id",branchId);
        return params;
    }

    @Override
    protected Object parseResponse(String response) {
        return parseClosePin(response);
    }
}
