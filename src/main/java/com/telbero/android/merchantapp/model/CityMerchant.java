/*
 * Gson-mapped city entry: the city name from "name" and its merchants from "branches". toString
 * joins the merchants' own strings.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CityMerchant {
    @SerializedName(value = "name")
    public String cityName;
    @SerializedName(value = "branches")
    public ArrayList<Merchant> merchants;

    /**
     * A no-arg constructor, so Gson can create the object and then fill the public fields.
     */
    public CityMerchant() {

    }

    public CityMerchant(String cityName, ArrayList<Merchant> merchants) {
        this.cityName = cityName;
        this.merchants = merchants;
    }


    @Override
    public String toString() {
        // Concatenates each merchant's toString with no separator. It returns "" for a null or
        // empty list and leaves out the city name.
        String keys = "";
        if (merchants != null && merchants.size() > 0) {
            for (Merchant key : merchants) {
                keys += key.toString();
            }
        }
        return keys;
    }
}
