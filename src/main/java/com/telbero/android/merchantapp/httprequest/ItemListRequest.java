/*
 * Lists items of one type with a GET to brandadmin/item/list2. setType must be called first, since
 * getParams calls type.getValue() when it runs. branch_id comes from the logged-in user at that
 * moment and is left out when no one is logged in. The reply becomes an EnvelopeList<ItemTitled>.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.EnvelopeList;
import com.telbero.android.merchantapp.model.Item;
import com.telbero.android.merchantapp.model.ItemTitled;
import com.telbero.android.merchantapp.model.User;

import java.lang.reflect.Type;

public class ItemListRequest extends BaseRequest{
    private Item.Type type;

    public ItemListRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    public void setType(Item.Type type) {
        this.type = type;
    }

    protected EnvelopeList<ItemTitled> parseItemList(String response) {
        Gson gson = new Gson();
        Type type = new TypeToken<EnvelopeList<ItemTitled>>() {}.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/item/list2";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        User user = User.getLoginUser();
        // With no logged-in user, branch_id is omitted altogether rather than sent as null, unlike
        // in ConfigRequest.
        if(user != null){
            params.put("branch_id", user.getBranchId());
        }
        // Sends the enum's getValue() result rather than its name.
        params.put("type", type.getValue());
        return params;
    }

    @Override
    protected Object parseResponse(String res) {
        return parseItemList(res);
    }
}
