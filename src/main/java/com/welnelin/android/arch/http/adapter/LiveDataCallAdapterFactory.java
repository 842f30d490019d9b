/*
 * Call adapter factory that RetrofitService registers; get returns null for every return type,
 * which tells Retrofit to try its other adapters.
 */
package com.welnelin.android.arch.http.adapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class LiveDataCallAdapterFactory extends CallAdapter.Factory {
    public static CallAdapter.Factory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        return null;
    }

}
