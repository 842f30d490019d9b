/*
 * Fetches the top notification data with a GET to brandadmin/notification/top and no parameters,
 * parsing the body into an Envelope<NotificationTopList>.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.NotificationTopList;

import java.lang.reflect.Type;

public class NotificationTopRequest extends BaseRequest {
    public NotificationTopRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    protected Envelope<NotificationTopList> parseNotificationTop(String response) {
        Gson gson = new Gson();
        // The TypeToken keeps NotificationTopList as the envelope's argument; Gson returns null on
        // an empty body and throws on malformed JSON.
        Type type = new TypeToken<Envelope<NotificationTopList>>() {}.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/notification/top";
    }

    @Override
    protected RequestParams getParams() {
        // Returns null rather than an empty RequestParams, as MerchantListRequest does; no
        // parameters are built here.
        return null;
    }

    @Override
    protected Object parseResponse(String res) {
        return parseNotificationTop(res);
    }

}
