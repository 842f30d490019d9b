/*
 * Zone entry for a sortable picker: Gson fills the coordinates, weight, address, two external city
 * ids and the pinyin initial, while Sortable callers see only the id and name.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class Zone implements Sortable {

    private int enabled;
    private double lng;
    private int weight;
    private double lat;
    private String name;
    private int id;
    private String address;
    @SerializedName("amap_city_id")
    private int amapId;
    @SerializedName("baidu_city_id")
    private int baiduId;
    /**
     * Initial letter from first_pin_yin; the only field besides id and name that has accessors.
     */
    @SerializedName("first_pin_yin")
    private String initial;
    @SerializedName("countdown_enabled")
    private int countdownEnabled;

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
