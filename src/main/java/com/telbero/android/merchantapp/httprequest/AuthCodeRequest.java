/*
 * Asks the server to send an authorization code to a mobile number, by POST to the brand admin
 * auth code endpoint. The caller picks the delivery method, picks the purpose through the Type
 * enum and passes the captcha text. getParams maps these to the strings the server expects. The
 * reply is parsed into a raw Envelope with no typed data.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;

public class AuthCodeRequest extends BaseRequest {
    /**
     * Delivery channel. Only METHOD_CALL is sent as call; any other value, null included, goes out
     * as sms.
     */
    public static enum Method {
        METHOD_SMS,
        METHOD_CALL
    }

    public static enum Type {
        BIND_PHONE("bind"),//绑定时 获取授权码
        PWD_RESET("reset"),//修改密码获取授权码
        BIND_RESET("bind_reset"),//重新绑定手机号 获取授权码
        EDIT("edit"),
        AUTH("auth"),
        BA_VERIFY("ba_verify"),
        SWITCH("switch");

        /**
         * Each constant holds the exact text sent in the type field.
         */
        private Type(String value) {
            this.value = value;
        }

        private String value;
        public String getValue() {
            return value;
        }
    }

    private Method method;
    private Type type;//授权码用途
    private String mobile;
    private String captcha;

    public AuthCodeRequest(DataCallback callback) {
        super(callback);
    }

    protected Envelope parseAuthCode(String result) {
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<Envelope>() {
        }.getType();
        return gson.fromJson(result, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/auth_code";
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        // Example: an unset method is null, which is not METHOD_CALL, so the request goes out with
        // method=sms.
        params.put("method", method == Method.METHOD_CALL ? "call" : "sms");
        // With no purpose set, the type key is left out altogether rather than sent empty.
        if (type != null) {
            params.put("type", type.getValue());
        }
        params.put("captcha", captcha);

        return params;
    }

    @Override
    protected Object parseResponse(String response) {
        return parseAuthCode(response);
    }
}
