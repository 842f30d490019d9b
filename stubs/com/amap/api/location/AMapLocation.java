// Stand-in for AMap's AMapLocation: a location result with its error code and address parts.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;

    /** No satellite, Wi-Fi or cell data gave a position. */
    public static final int ERROR_CODE_FAILURE_NO_FIX = 13;

    private int errorCode = LOCATION_SUCCESS;
    /**
     * Nothing in this stub sets the address fields, so every address getter gives null, unlike
     * AMap, which fills them when an address is asked for.
     */
    private String country;
    private String province;
    private String city;
    private String district;
    private String cityCode;
    private String adCode;
    private String address;
    private String street;
    private String poiName;
    private String aoiName;
    private String description;

    public AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location fix) {
        super(fix);
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getDescription() {
        return description;
    }
}
