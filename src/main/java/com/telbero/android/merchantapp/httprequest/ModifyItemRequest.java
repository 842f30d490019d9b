/*
 * Updates one item by POSTing code and info to brandadmin/<itemId>/update. The item id is used
 * twice, in the path and as item_id. Both are read when the URL and parameters are built, so
 * setItemId must be called before then. The reply is read as a raw Envelope with no payload type.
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

public class ModifyItemRequest extends BaseRequest {
    /**
     * Primitive int, so it is 0 if never set and the path becomes brandadmin/0/update.
     */
    private int itemId;
    private String code;
    private String info;

    public ModifyItemRequest(DataCallback callback) {
        super(callback);
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    protected Envelope parseResult(String response) {
        Gson gson = new Gson();
        // Raw Envelope type with no argument: Gson reads any generic payload as plain maps, lists
        // or primitives.
        Type type = new TypeToken<Envelope>() {
        }.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/" + itemId + "/update";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("info", info);
        params.put("item_id", itemId);
        return params;
    }

    @Override
    protected Object parseResponse(String res) {
        return parseResult(res);
    }
}
