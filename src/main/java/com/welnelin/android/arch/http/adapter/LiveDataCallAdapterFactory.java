package com.welnelin.android.arch.http.adapter;

import retrofit2.CallAdapter;

/**
 * Supplies no adapters of its own.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {
    public static CallAdapter.Factory create() {
        return new LiveDataCallAdapterFactory();
    }


}
