/*
 * Loads the bank list from the brand admin finance bank list endpoint. It reuses the inherited
 * sortable list request and changes only the URL and the parsing, which uses the shared GsonClient
 * instance rather than a new Gson.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.BankListModel;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.SortableListModel;

import java.lang.reflect.Type;

public class BankListRequest extends SortableListRequest {

    /**
     * Builds the request without passing any callback to the parent.
     */
    public BankListRequest() {
    }

    public BankListRequest(DataCallback<Envelope<SortableListModel>> callback) {
        super(callback);
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/finance/bank_list";
    }

    protected Envelope<SortableListModel> parseBankList(String result) {
        Gson gson = GsonClient.getGson();
        // The type token names BankListModel, so the envelope's data is built as that class while
        // the method's declared return stays Envelope<SortableListModel>.
        Type type = new TypeToken<Envelope<BankListModel>>() {
        }.getType();
        return gson.fromJson(result, type);
    }

    @Override
    protected Envelope<SortableListModel> parseResponse(String response) {
        return parseBankList(response);
    }
}
