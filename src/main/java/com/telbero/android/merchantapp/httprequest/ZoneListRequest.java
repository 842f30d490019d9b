/*
 * Lists zones through the finance zone-list endpoint. It takes the GET method and timestamp
 * parameter from SortableListRequest and adds only the URL and the parsing.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.SortableListModel;
import com.telbero.android.merchantapp.model.ZoneListModel;

import java.lang.reflect.Type;

public class ZoneListRequest extends SortableListRequest {

    public ZoneListRequest() {
    }

    public ZoneListRequest(DataCallback<Envelope<SortableListModel>> callback) {
        super(callback);
    }
    @Override
    protected Envelope<SortableListModel> parseResponse(String responseBody) {
        return parseZoneList(responseBody);
    }

    /**
     * Gson parses the body as Envelope<ZoneListModel> using the shared GsonClient instance. The
     * result is returned as Envelope<SortableListModel>, which compiles because fromJson's return
     * type is inferred from the assignment target.
     */
    protected Envelope<SortableListModel> parseZoneList(String responseBody) {
        Type type = new TypeToken<Envelope<ZoneListModel>>() {
        }.getType();

        return GsonClient.getGson().fromJson(responseBody, type);
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/finance/zone_list";
    }
}
