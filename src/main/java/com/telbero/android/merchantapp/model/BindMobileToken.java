package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of bind_mobile: the new verification token.
 */
public class BindMobileToken {
    @SerializedName("token")
    public String token;
}
