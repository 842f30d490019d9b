/*
 * Holds a city's name, coordinates, address and city code, filled by Gson or the no-argument
 * constructor, and moves between screens inside a Parcel. The Parcel constructor reads the fields
 * in the order writeToParcel writes them: name, lat, lng, address, code.
 */
package com.telbero.android.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A city where merchants can register (vendor/zone), or the located city; passed between screens
 * as a Parcelable.
 */
public class City implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild a City from a Parcel, and newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public String name;
    public double lat;
    public double lng;
    /**
     * Has no getter and is read directly as a public field.
     */
    public String address;
    @SerializedName("amap_city_code")
    public int amapCityCode;

    public City() {
    }

    /**
     * Must read the same types in the same order as writeToParcel writes them, so a new field has
     * to be added to both at the same position.
     */
    protected City(Parcel in) {
        name = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        address = in.readString();
        amapCityCode = in.readInt();
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getAmapCityCode() {
        return amapCityCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(address);
        dest.writeInt(amapCityCode);
    }
}
