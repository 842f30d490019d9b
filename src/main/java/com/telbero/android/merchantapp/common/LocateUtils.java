/*
 * Asks LocationHelper for one location and, on a successful fix, stores latitude, longitude and
 * street in the preferences, builds a City from the fix and posts it on the default EventBus. An
 * optional listener hears when locating starts and then gets the raw result with that City, which
 * is null when the result is null or not successful.
 */
package com.telbero.android.merchantapp.common;

import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.event.LocationEvent;
import com.telbero.android.merchantapp.model.City;
import com.telbero.android.merchantapp.model.User;
import com.welnelin.telbero.common.locate.LocationHelper;
import com.welnelin.telbero.common.locate.LocationResult;

import org.greenrobot.eventbus.EventBus;

/**
 * One-shot location. A fix is saved in the preferences and posted as a LocationEvent; a listener
 * also gets the start and the result (null when the location permission is missing).
 */
public class LocateUtils {

    public interface OnLocateListener {
        void onLocateStart();

        void onLocateResult(int type, LocationResult locationResult, City city);
    }

    /**
     * No listener here, so only the saved preferences and the posted event carry the fix.
     */
    public static void locate() {
        locateWithListener(0, null);
    }

    /**
     * type is handed back unchanged in onLocateResult.
     */
    public static void locateWithListener(final int type, final OnLocateListener listener) {
        // A new helper for each call; each request is independent of earlier ones.
        new LocationHelper().requestLocation(new LocationHelper.OnLocationChangedListener() {
            @Override
            public void onLocationStart() {
                if (listener != null) {
                    listener.onLocateStart();
                }
            }

            @Override
            public void onLocationResult(LocationResult locationResult) {
                City city = null;
                if (locationResult != null && locationResult.success) {
                    PreferenceUtils.putDouble(User.LATITUDE, locationResult.latitude);
                    PreferenceUtils.putDouble(User.LONGITUDE, locationResult.longitude);
                    PreferenceUtils.putString(User.ADDRESS, locationResult.street);
                    city = new City();
                    city.name = locationResult.city;
                    city.lat = locationResult.latitude;
                    city.lng = locationResult.longitude;
                    city.address = locationResult.street;
                    try {
                        // A cityCode that is null or not a whole number leaves amapCityCode at its
                        // default, and the City is still posted.
                        city.amapCityCode = Integer.parseInt(locationResult.cityCode);
                    } catch (NumberFormatException ignored) {
                    }
                    LocationEvent event = new LocationEvent();
                    event.setCity(city);
                    // The event goes out before the listener runs; a failed fix posts nothing but
                    // still reaches the listener with a null City.
                    EventBus.getDefault().post(event);
                }
                if (listener != null) {
                    listener.onLocateResult(type, locationResult, city);
                }
            }
        });
    }
}
