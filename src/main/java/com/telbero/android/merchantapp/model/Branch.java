/*
 * Gson-mapped merchant branch: its id, name, address, zone, redemption type and time, rating and
 * an activity flag. It is Serializable so a whole branch can be passed through Java serialization.
 * It only holds data, with getters, setters and a debug string.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Branch implements Serializable {
    @SerializedName(value = "id")
    private int mId;
    @SerializedName(value = "name")
    private String mName;
    @SerializedName(value = "address")
    private String mAddress;
    /**
     * Plain int, so a missing "zone_id" reads as 0.
     */
    @SerializedName(value = "zone_id")
    private int mZoneId;
    /**
     * Numeric code kept as an int, 0 when absent. Its meaning is decided by whatever code reads
     * it.
     */
    @SerializedName(value = "redeem_type")
    private int mRedeemType;
    /**
     * Kept as the server's string, not parsed into a time value.
     */
    @SerializedName(value = "redeem_time")
    private String mRedeemTime;
    /**
     * Boxed Float, so it stays null when "rating" is missing. Auto-unboxing the result of
     * getRating into a float would then throw NullPointerException.
     */
    @SerializedName(value = "rating")
    private Float mRating;
    /**
     * Unlike the other fields it has no m prefix, which is why its accessors are isHasActivity and
     * setHasActivity. It defaults to false when the key is absent.
     */
    @SerializedName(value = "has_activity")
    private boolean hasActivity;


    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public int getZoneId() {
        return mZoneId;
    }

    public void setZoneId(int zoneId) {
        mZoneId = zoneId;
    }

    public int getRedeemType() {
        return mRedeemType;
    }

    public void setRedeemType(int redeemType) {
        mRedeemType = redeemType;
    }

    public String getRedeemTime() {
        return mRedeemTime;
    }

    public void setRedeemTime(String redeemTime) {
        mRedeemTime = redeemTime;
    }

    public Float getRating() {
        return mRating;
    }

    public void setRating(Float rating) {
        mRating = rating;
    }

    public boolean isHasActivity() {
        return hasActivity;
    }

    public void setHasActivity(boolean hasActivity) {
        this.hasActivity = hasActivity;
    }

    @Override
    public String toString() {
        // Lists every field except hasActivity.
        return "Branch{" +
                "mId=" + mId +
                ", mName='" + mName + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mZoneId=" + mZoneId +
                ", mRedeemType=" + mRedeemType +
                ", mRedeemTime='" + mRedeemTime + '\'' +
                ", mRating=" + mRating +
                '}';
    }
}
