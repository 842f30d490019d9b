/*
 * Fetches the app configuration with a GET to brandadmin/config, describing the device and the
 * logged-in user in the query. getParams gathers its values at the moment it runs: the stored
 * read_comment_time and client_id preferences, the screen size and the current user's branch. A
 * change to any of them therefore shows up on the next request. parseResponse hands the body to
 * parseConfig, which yields an Envelope<Config>.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;

import java.lang.reflect.Type;

public class ConfigRequest extends BaseRequest {
    public ConfigRequest(DataCallback dataCallback) {
        super(dataCallback);
    }

    protected Envelope<Config> parseConfig(String response) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument Config, which a plain
        // Envelope.class would lose, so Gson can build the inner Config object.
        Type type = new TypeToken<Envelope<Config>>() {}.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/config";
    }

    @Override
    protected RequestParams getParams() {
        // Defaults to 0 when no read_comment_time value has been stored.
        long timeStamp = PreferenceUtils.getLongSetting("read_comment_time", 0L);
        User user = User.getLoginUser();
        // Stays null when no user is logged in, so branch_id is then put into the parameters as
        // null.
        Integer branchId = null;
        if (user != null) {
            branchId = user.getBranchId();
        }
        RequestParams params = new RequestParams();
        params.put("platform", "2");
        params.put("width", String.valueOf(PhoneUtils.getScreenWidth()));
        params.put("height", String.valueOf(PhoneUtils.getScreenHeight()));
        // Falls back to an empty string when no client_id has been stored.
        params.put("client_id", PreferenceUtils.getSetting("client_id", ""));
        params.put("branch_id", branchId);
        params.put("timestamp", timeStamp);
        return params;
    }

    @Override
    protected Object parseResponse(String res) {
        return parseConfig(res);
    }
}
