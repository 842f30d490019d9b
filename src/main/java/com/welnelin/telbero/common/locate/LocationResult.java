/*
 * Holds the outcome of one location request as plain public fields. The failure factory sets only
 * the flag and timestamp, leaving coordinates at 0.0 and strings null. The success factory fills
 * coordinates and the address hierarchy. The helper that builds the result then sets street, POI,
 * AOI, description and the raw SDK object by direct assignment.
 */
package com.welnelin.telbero.common.locate;

import com.amap.api.location.AMapLocation;

public class LocationResult {
    public boolean success;
    /**
     * Taken from System.currentTimeMillis() when the object is built, not from the SDK's fix time.
     */
    public long timestamp;

    public double longitude;  // 经度
    public double latitude;   // 纬度
    public double accuracy;   // 精度 单位是米

    public String country;   // 国
    public String province;  // 省
    public String city;      // 市
    public String district;  // 区
    public String cityCode;  // 城市编码
    public String adCode;    // 地区编码
    public String address;   // 地址信息

    public String street;
    public String poiName;
    public String aoiName;
    public String description;

    /**
     * The SDK object this result was built from; null when the SDK delivered no location.
     */
    public AMapLocation rawLocation;

    @Override
    public String toString() {
        return "LocationResult{" +
                "定位: " + (success ? "成功" : "失败") +
                ", 定位时间: " + timestamp +
                ", 经度:" + longitude +
                ", 纬度:" + latitude +
                ", 精度:" + accuracy +
                "米, 国家:'" + country + '\'' +
                ", 省:'" + province + '\'' +
                ", 市:'" + city + '\'' +
                ", 区:'" + district + '\'' +
                ", 城市编码:'" + cityCode + '\'' +
                ", 区域编码:'" + adCode + '\'' +
                ", 地址:'" + address + '\'' +
                '}';
    }

    public static LocationResult failure() {
        return new LocationResult(false);
    }

    public static LocationResult success(double longitude, double latitude, double accuracy, String country, String province,
                                         String city, String district, String cityCode, String adCode, String address) {
        return new LocationResult(true, longitude, latitude, accuracy, country, province, city, district, cityCode, adCode, address);
    }

    public LocationResult(boolean success) {
        this.success = success;
        this.timestamp = System.currentTimeMillis();
    }

    public LocationResult(boolean success, double longitude, double latitude, double accuracy,
                          String country, String province, String city, String district,
                          String cityCode, String adCode, String address) {
        this.success = success;
        this.timestamp = System.currentTimeMillis();
        this.longitude = longitude;
        this.latitude = latitude;
        this.accuracy = accuracy;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.address = address;
    }
}
