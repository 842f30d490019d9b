/*
 * Holds a merchant's profile as read by Gson: logos, address, contact number, location, redeem
 * settings, zone and invite code. It implements Serializable, and the no-argument and id-and-name
 * constructors are its only ways of building one in code.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Merchant implements Serializable {
    @SerializedName(value = "redeem_time")
    public String redeemTime;
    public String logo;
    @SerializedName(value = "logo_small")
    public String logoSmall;
    public String qrimg;
    @SerializedName(value = "redeem_type")
    public int[] redeemType;
    @SerializedName(value = "contacter_mobile")
    public String contacterMobile;

    public String address;

    @SerializedName(value = "address_short")
    public String addressShort;
    /**
     * The JSON "id" and "name" keys fill merchantId and merchantName, the same pair the
     * two-argument constructor sets.
     */
    @SerializedName(value = "id")
    public int merchantId;

    @SerializedName(value = "name")
    public String merchantName;
    @SerializedName(value = "zone_id")
    private long zoneId;
    @SerializedName(value = "invite_code")
    private String inviteCode;
    @SerializedName(value = "pin")
    public String pin;
    public double lat;
    public double lng;

    public Merchant() {
    }

    public Merchant(int id, String name) {
        merchantId = id;
        merchantName = name;
    }

    @Override
    public java.lang.String toString() {
        return merchantName;
    }

    public long getZoneId() {
        return zoneId;
    }

    public void setZoneId(long zoneId) {
        this.zoneId = zoneId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
