/*
 * Carries a City, which stays null until setCity is called on the event.
 */
package com.telbero.android.merchantapp.event;

import com.telbero.android.merchantapp.model.City;

public class LocationEvent {

    private City city;

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
