/*
 * Loads the preview of a vendor item. It sends a GET to the vendor item endpoint with action fixed
 * to preview, and parses the reply into an Envelope of AuctionProductWithStatus. It differs from
 * the edit fetch only in that action value and in the model the reply becomes; the URL and
 * parameter keys are the same.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.AuctionProductWithStatus;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Item;

import java.lang.reflect.Type;

public class AuctionPreviewGetRequest extends BaseRequest {
    /**
     * Required before the request runs, since getParams calls getValue on it to get the value sent
     * as type.
     */
    private Item.Type type;
    private Integer itemId;
    private Integer sourceType;

    public AuctionPreviewGetRequest(DataCallback callback) {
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
        return parseAuctionPreview(response);

    }

    protected Envelope<AuctionProductWithStatus> parseAuctionPreview(String result) {
        Gson gson = new Gson();
        // The TypeToken keeps AuctionProductWithStatus as the envelope's type argument at runtime,
        // so Gson builds that model instead of a map.
        Type type = new TypeToken<Envelope<AuctionProductWithStatus>>() {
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
        params.put("action", "preview");
        params.put("item_id", itemId);
        params.put("type", type.getValue());
        params.put("source_type", sourceType);
        return params;
    }
}
