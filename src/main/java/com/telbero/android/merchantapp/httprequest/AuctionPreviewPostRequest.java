/*
 * POSTs a vendor item action to the vendor item endpoint and parses the reply into an Envelope of
 * AuctionProductWithStatus, the same model the preview GET returns. Unlike the save request it
 * sends no data payload. It sends only type, action, item id, source type and branch id, all taken
 * from setters. The callback is typed to that envelope at construction.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.AuctionProduct;
import com.telbero.android.merchantapp.model.AuctionProductWithStatus;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Item;

import java.lang.reflect.Type;

/**
 * 保存／新增
 */

public class AuctionPreviewPostRequest extends BaseRequest {
    private Item.Type type;
    /**
     * Sent as given. Unlike the GET requests, nothing in this class fixes the action, so the
     * caller decides which operation runs.
     */
    private String action;
    private Integer itemId;
    private Integer sourceType;
    private Integer branchId;

    public AuctionPreviewPostRequest(DataCallback<Envelope<AuctionProductWithStatus>> callback) {
        super(callback);
    }

    public void setType(Item.Type type) {
        this.type = type;
    }

    public void setAction(String action) {
        this.action = action;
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

    @Override
    protected Object parseResponse(String response) {
        return parsePreviewResponse(response);
    }

    /**
     * Gson throws on malformed JSON and returns null for an empty reply body.
     */
    protected Envelope<AuctionProductWithStatus> parsePreviewResponse(String result) {
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope<AuctionProductWithStatus>>() {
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
        // Type is read first, so an unset type stops parameter building at this line before any
        // other key is added.
        params.put("type", type.getValue());
        params.put("action", action);
        params.put("item_id", itemId);
        params.put("source_type", sourceType);
        params.put("branch_id", branchId);
        return params;
    }
}
