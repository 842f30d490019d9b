/*
 * Saves or adds a vendor item by POSTing to the same vendor item endpoint the edit and preview
 * requests use, with the action chosen by the caller. The form data map given to the constructor
 * is turned into one JSON string and sent as the single data field, next to item id, type, source
 * type and branch id. The reply is parsed into an Envelope of AuctionSaveResponse for the typed
 * callback.
 */
package com.telbero.android.merchantapp.httprequest;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.AuctionSaveResponse;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Item;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 保存／新增
 */

public class AuctionAddPostRequest extends BaseRequest {
    /**
     * The field map given at construction. It is read only when getParams runs, so changes made to
     * the same map before then are included in what is sent.
     */
    private Map<String, String> data;
    private Item.Type type;
    private Integer itemId;
    private Integer sourceType;
    private Integer branchId;
    private String action;

    public AuctionAddPostRequest(DataCallback<Envelope<AuctionSaveResponse>> callback, Map<String, String> data) {
        super(callback);
        this.data = data;
    }

    public void setType(Item.Type type) {
        this.type = type;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    protected Object parseResponse(String response) {
        return parseSaveResponse(response);
    }

    protected Envelope<AuctionSaveResponse> parseSaveResponse(String result) {
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope<AuctionSaveResponse>>() {
        }.getType();
        return gson.fromJson(result, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/vendor/item";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("action", action);
        // Gson writes the map as one JSON object with string values, for example {"title":"x"}. A
        // null map becomes the text null.
        String json = new Gson().toJson(data);
        Log.d("Auction", json);
        params.put("item_id", itemId);
        params.put("type", type.getValue());
        params.put("source_type", sourceType);
        params.put("branch_id", branchId);
        params.put("data", json);
        return params;
    }
}
