/*
 * Base for form requests built from a method, a URL and params. A subclass supplies these together
 * with a parser. execute sends them through ApiClient.request and turns the raw body into T. When
 * the parser throws on a body with an empty data array, a plain Envelope carrying code 10001 is
 * delivered instead of an error. The callback can be set later or detached, and results are
 * dropped while it is null.
 */
package com.telbero.android.merchantapp.base.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.httprequest.RequestParams;
import com.telbero.android.merchantapp.model.Envelope;

/**
 * 以URI为根据，进行请求， 获取response后可封装一下
 */

@Deprecated
public abstract class BaseRequest<T> {

    private DataCallback<T> callback;

    /**
     * Leaves the callback null until setCallback is called; without it, execute still sends the
     * request but drops the result.
     */
    public BaseRequest() {
    }

    public BaseRequest(DataCallback<T> callback) {
        this.callback = callback;
    }

    public void setCallback(DataCallback<T> callback) {
        this.callback = callback;
    }

    protected abstract ApiClient.Method getMethod();

    protected abstract T parseResponse(String response);

    protected abstract String getUrl();

    /**
     * The params are appended to the URL, or sent as the form body for POST and PUT.
     */
    protected abstract RequestParams getParams();

    public void execute(LoadingDialogInterface loadingDialog) {
        ApiClient.getInstance().request(getMethod(), getUrl(), getParams(), loadingDialog, new DataCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                if (callback == null) {
                    return;
                }
                T parsed;
                try {
                    parsed = parseResponse(response);
                } catch (Exception e) {
                    // Only the exact text "data":[] qualifies. It is read as a bare Envelope with
                    // status code 10001 and passed on as T through an unchecked cast.
                    if (response.contains("\"data\":[]")) {
                        Envelope result = new Gson().fromJson(response, new TypeToken<Envelope>() {
                        }.getType());
                        result.status.code = 10001;
                        callback.onSuccess((T) result);
                    } else {
                        // Other parse failures are reported with code 2.
                        callback.onError(ErrorCode.PARSE_ERROR.getCode(), ResourceUtils.getString(R.string.parse_error));
                    }
                    return;
                }
                callback.onSuccess(parsed);
            }

            @Override
            public void onError(int errorCode, final String errorMessage) {
                if (callback == null) {
                    return;
                }
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    public void detach() {
        // Clears the callback so that later results are ignored.
        callback = null;
    }
}
