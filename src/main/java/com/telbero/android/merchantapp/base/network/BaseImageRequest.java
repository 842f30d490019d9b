/*
 * Base for multipart upload requests. A subclass supplies the URL, the multipart body and a
 * parser. execute posts through ApiClient.postMultipart and turns the raw body into T for the
 * callback. When parsing fails but the body holds an empty data array, a plain Envelope marked
 * with code 10001 is delivered instead of an error.
 */
package com.telbero.android.merchantapp.base.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.model.Envelope;

import okhttp3.MultipartBody;

/**
 * 以URI为根据，进行请求， 获取response后可封装一下
 */

public abstract class BaseImageRequest<T extends Envelope> {

    /**
     * Null after detach; results that arrive after that are dropped.
     */
    private DataCallback<T> callback;

    public BaseImageRequest(DataCallback<T> callback) {
        this.callback = callback;
    }

    protected abstract T parseResponse(String response);

    protected abstract String getUrl();

    protected abstract MultipartBody getBody();

    public void execute(LoadingDialogInterface loadingDialog) {
        ApiClient.getInstance().postMultipart(getUrl(), getBody(), loadingDialog, new DataCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                if (callback == null) {
                    return;
                }
                T parsed;
                try {
                    parsed = parseResponse(response);
                } catch (Exception e) {
                    // Matches only the exact text "data":[] with no spaces. The body is then read
                    // as a plain Envelope, its status code is set to 10001, and it is passed on as
                    // T through an unchecked cast.
                    if (response.contains("\"data\":[]")) {
                        Envelope result = new Gson().fromJson(response, new TypeToken<Envelope>() {
                        }.getType());
                        result.status.code = 10001;
                        callback.onSuccess((T) result);
                    } else {
                        // Any other parse failure is reported as PARSE_ERROR, code 2.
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

    /**
     * Lets an owner stop receiving results, for example when its screen is gone, while the request
     * itself still completes.
     */
    public void detach() {
        callback = null;
    }
}
