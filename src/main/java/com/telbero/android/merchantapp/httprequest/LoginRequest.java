/*
 * Logs in by POSTing account and password to brandadmin/login. Both setters must be called before
 * the request builds its parameters, which copies them as given. The reply is parsed into an
 * Envelope<User>.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;

import java.lang.reflect.Type;

public class LoginRequest extends BaseRequest {
    private String account;
    /**
     * Sent exactly as set, with no transformation in this class.
     */
    private String password;

    public LoginRequest(DataCallback callback) {
        super(callback);
    }

    protected Envelope<User> parseLoginResponse(String response) {
        Gson gson = new Gson();
        // The TypeToken keeps the User argument so Gson builds a User inside the envelope; an
        // empty body gives null instead.
        Type type = new TypeToken<Envelope<User>>() {}.getType();
        return gson.fromJson(response, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/login";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("password", password);
        return params;
    }

    @Override
    protected Object parseResponse(String res) {
        return parseLoginResponse(res);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
