/*
 * Holds one shared Gson, created by class initialization of the holder on the first getGson call.
 */
package com.telbero.android.merchantapp.base.gson;

import com.google.gson.Gson;

public class GsonClient {

    private static class GsonHolder{

        private static final Gson gson = new Gson();
    }

    public static Gson getGson(){

        return GsonHolder.gson;
    }

}
