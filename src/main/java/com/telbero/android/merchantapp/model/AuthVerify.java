/*
 * Gson holder for the "token" string of an auth-verify reply.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class AuthVerify {
    @SerializedName("token")
    public String token;
}
