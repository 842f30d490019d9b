/*
 * Holds one outlet's details, filled by Gson from the annotated JSON keys, and passes them between
 * Android components as a Parcelable. The parcel constructor reads the fields in the same order
 * that writeToParcel writes them: name, description, address, shortAddress, logoSmallUrl,
 * freezePeriod, tel, lat, lng, redeemTime. Any field added or moved must change in both places
 * together. getTel falls back to a string resource when no phone number is set.
 */
package com.telbero.android.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.telbero.android.merchantapp.MerchantApplication;
import com.telbero.android.merchantapp.R;

public class Outlet implements Parcelable {
    /**
     * Rebuilds an outlet through the protected parcel constructor and sizes arrays for the
     * framework.
     */
    public static final Parcelable.Creator<Outlet> CREATOR = new Parcelable.Creator<Outlet>() {
        @Override
        public Outlet createFromParcel(Parcel source) {
            return new Outlet(source);
        }

        @Override
        public Outlet[] newArray(int size) {
            return new Outlet[size];
        }
    };

    @SerializedName("address")
    public String address;

    @SerializedName("address_short")
    public String shortAddress;

    @SerializedName("redeem_time")
    public String redeemTime;

    @SerializedName("logo_small")
    public String logoSmallUrl;

    @SerializedName("description")
    public String description;

    @SerializedName("freeze_period")
    public int freezePeriod;

    @SerializedName("name")
    public String name;

    /**
     * tel, lat and lng have no SerializedName, so Gson maps them from JSON keys that match the
     * field names.
     */
    public String tel;

    public double lat;

    public double lng;

    public Outlet() {
    }

    /**
     * Reads must follow writeToParcel's order exactly. One out-of-place read shifts every value
     * after it into the wrong field.
     */
    protected Outlet(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.address = in.readString();
        this.shortAddress = in.readString();
        this.logoSmallUrl = in.readString();
        this.freezePeriod = in.readInt();
        this.tel = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.redeemTime = in.readString();
    }

    /**
     * When tel is null or empty, returns the custom_service_phone string resource from the
     * application instance instead.
     */
    public String getTel() {
        if (TextUtils.isEmpty(tel)) {
            return MerchantApplication.getInstance().getString(R.string.custom_service_phone);
        }
        return tel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract the parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.address);
        dest.writeString(this.shortAddress);
        dest.writeString(this.logoSmallUrl);
        dest.writeInt(this.freezePeriod);
        dest.writeString(this.tel);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.redeemTime);
    }
}
