/*
 * Sends a password change, with the old and new password, by POST to the brand admin change
 * password endpoint. The reply is read into a raw Envelope with no typed data, so only the
 * envelope's own fields get typed values.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;

import java.lang.reflect.Type;

public class ChangePwdRequest extends BaseRequest {

    private String oldPassword;
    private String newPassword;

    public ChangePwdRequest(DataCallback callback) {
        super(callback);
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    protected Envelope parseChangePwd(String result) {
        Gson gson = new Gson();
        // A raw Envelope token carries no type argument, so any data object in the reply is left
        // to Gson's default mapping.
        Type type = new TypeToken<Envelope>() {
        }.getType();
        return gson.fromJson(result, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/change_password";
    }

    @Override
    protected RequestParams getParams() {

        RequestParams params = new RequestParams();
        // Both passwords go out as plain form values under old_password and new_password. Neither
        // is checked in this class.
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);

        return params;
    }

    @Override
    protected Object parseResponse(String response) {
        return parseChangePwd(response);
    }
}
