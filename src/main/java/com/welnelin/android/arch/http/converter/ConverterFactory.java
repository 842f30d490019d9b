/*
 * Converter factory that RetrofitService installs by default; create builds it with a new default
 * Gson.
 */
package com.welnelin.android.arch.http.converter;

import com.google.gson.Gson;

import retrofit2.Converter;

public class ConverterFactory extends Converter.Factory {

    public static ConverterFactory create() {
        return new ConverterFactory(new Gson());
    }

    private final Gson gson;

    private ConverterFactory(Gson gson) {
        this.gson = gson;
    }
}
