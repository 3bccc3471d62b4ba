// Stand-in for AMap's location fix: a Location with the city it lies in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String city;

    public AMapLocation(String provider, String city) {
        super(provider);
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public AMapLocException getAMapException() {
        return new AMapLocException(0);
    }
}
