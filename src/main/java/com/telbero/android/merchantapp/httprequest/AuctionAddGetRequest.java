/*
 * Fetches an existing vendor item for editing. It sends a GET to the brand admin vendor item
 * endpoint with action fixed to edit, and parses the JSON reply into an Envelope of
 * AuctionProduct. The item id, item type and source type are set through setters and are read only
 * when getParams builds the query.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.AuctionProduct;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Item;

import java.lang.reflect.Type;

public class AuctionAddGetRequest extends BaseRequest {
    /**
     * Must be set before the request runs: getParams calls getValue on it, so a null type fails at
     * that point.
     */
    private Item.Type type;
    private Integer itemId;
    private Integer sourceType;

    public AuctionAddGetRequest(DataCallback callback) {
        super(callback);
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

    @Override
    protected Object parseResponse(String response) {
        return parseAuctionProduct(response);
    }

    protected Envelope<AuctionProduct> parseAuctionProduct(String result) {
        Gson gson = new Gson();
        // Captures Envelope<AuctionProduct> with its type argument, so Gson builds the inner data
        // as AuctionProduct rather than a generic map.
        Type type = new TypeToken<Envelope<AuctionProduct>>() {
        }.getType();
        return gson.fromJson(result, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/vendor/item";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("action", "edit");
        params.put("item_id", itemId);
        params.put("type", type.getValue());
        params.put("source_type", sourceType);
        return params;
    }
}
