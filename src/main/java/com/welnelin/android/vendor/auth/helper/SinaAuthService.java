/*
 * Fetches a Weibo user's profile from the users/show endpoint for a uid and access token. onStart
 * fires at once on the caller's thread, and the request runs on RpcEngine's shared worker. Either
 * onSuccess or onError is then posted to the main thread.
 */
package com.welnelin.android.vendor.auth.helper;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnelin.android.vendor.RpcEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaAuthService {

    public interface DataListener {
        void onStart();

        void onSuccess(int code, JSONObject datum);

        void onError(String errMsg);
    }

    /**
     * synchronized covers only scheduling on this instance; the request itself runs later on the
     * worker thread, outside the lock.
     */
    public synchronized void fetchUserInfo(@NonNull final String uid,
                                           @NonNull final String accessToken,
                                           @Nullable final DataListener listener) {
        if (listener != null)
            listener.onStart();

        RpcEngine.runInBackground(new Runnable() {
            @Override
            public void run() {
                String url = String.format("https://api.weibo.com/2/users/show.json?access_token=%s&uid=%s", accessToken, uid);
                final String response = RpcEngine.fetchString(url);
                RpcEngine.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // fetchString returns "" for every failure, so network and HTTP errors
                            // reach onError with an empty message. The 200 passed to onSuccess is
                            // fixed, not read from the response.
                            if (!response.isEmpty()) {
                                try {
                                    listener.onSuccess(200, new JSONObject(response));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e("vendor.auth", e.getMessage(), e);
                                    listener.onError(String.valueOf(e.getMessage()));
                                }
                            } else {
                                listener.onError("");
                            }
                        }
                    }
                });
            }
        });
    }
}
