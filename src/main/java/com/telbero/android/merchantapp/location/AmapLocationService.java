/*
 * Requests AMap network-only location updates (GPS turned off) when started with an intent. The
 * first fix that reports no error and has a city is saved to preferences and wrapped in a City
 * inside a LocationEvent, which goes to EventBus.a().c; the service then stops itself and releases
 * the location manager. Callbacks are counted in mTries, so updates also stop after a failed
 * callback once two have arrived, after the tenth callback of any kind, or when the provider is
 * disabled.
 */
package com.telbero.android.merchantapp.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.event.LocationEvent;
import com.telbero.android.merchantapp.model.City;

import org.greenrobot.eventbus.EventBus;

public class AmapLocationService extends Service implements AMapLocationListener, Runnable {

    /**
     * Failed callbacks are tolerated until this many callbacks have arrived in total.
     */
    private static final int MAX_LOCATING_TIMES = 2;
    /**
     * Hard limit on callbacks of any kind, including error-free fixes that lack a city.
     */
    private static final int MAX_LOCATING_TIMES_EXTRA = 10;

    private LocationManagerProxy aMapLocManager = null;
    /**
     * Counts every AMap callback over the service's lifetime and is never reset.
     */
    private int mTries;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, and in that
        // case no updates are requested.
        if (intent != null) {
            aMapLocManager = LocationManagerProxy.getInstance(this);
            // Network provider, 5000 ms interval and 15 as the minimum distance, with this service
            // as the listener.
            aMapLocManager.requestLocationData(LocationProviderProxy.AMapNetwork, 1000 * 5, 15, this);
            aMapLocManager.setGpsEnable(false);
        }

        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        mTries++;
        // Because && binds tighter than ||, this reads as (failed and mTries >= 2) or mTries >=
        // 10. For example, a failed first callback (mTries 1) falls to the else branch and does
        // nothing, and a failed second callback (mTries 2) stops everything.
        if ((aMapLocation == null || aMapLocation.getAMapException().getErrorCode() != 0)
                && mTries >= MAX_LOCATING_TIMES || mTries >= MAX_LOCATING_TIMES_EXTRA) {
            stopAll();
        } else {
            // An error-free fix with a null city neither saves nor stops, so polling goes on until
            // the limits above apply.
            if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0
                    && aMapLocation.getCity() != null) {
                PreferenceUtils.putDouble("lat_pref", aMapLocation.getLatitude());
                PreferenceUtils.putDouble("lng_pref", aMapLocation.getLongitude());
                PreferenceUtils.putString("address_pref", aMapLocation.getStreet());

                LocationEvent event = new LocationEvent();
                City city = new City();
                city.address = aMapLocation.getStreet();
                city.lat = aMapLocation.getLatitude();
                city.lng = aMapLocation.getLongitude();
                city.name = aMapLocation.getCity();
                // A non-numeric city code leaves amapCityCode at its default value.
                try {
                    city.amapCityCode = Integer.parseInt(aMapLocation.getCityCode());
                } catch (NumberFormatException e) {
                    Log.v("onLocationChanged", "cityCode=" + aMapLocation.getCityCode());
                }
                event.setCity(city);
                EventBus.a().c(event);
                // 关闭所有定位操作
                stopAll();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.v("onLocationChanged", "location=" + location);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.v("onStatusChanged", "s=" + s);
    }

    @Override
    public void onProviderEnabled(String s) {
        Log.v("onProviderEnabled", "s=" + s);
    }

    @Override
    public void onProviderDisabled(String s) {
        stopAll();
    }

    @Override
    public void run() {
    }

    /**
     * Stops the service first, then unregisters the listener and destroys the manager.
     */
    private void stopAll() {
        stopSelf();
        stopLocation();
    }
    /**
     * 停止高德位置服务
     */
    private void stopLocation() {
        // The null check and the reset below let stopAll run more than once, for example after a
        // success and then a provider-disabled callback, without touching a destroyed manager.
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destroy();
        }
        aMapLocManager = null;
    }

}
