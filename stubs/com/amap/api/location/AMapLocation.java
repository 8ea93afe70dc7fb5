// Stand-in for AMap location: a fix from Android's LocationManager.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }

    /** Naming the city needs AMap's reverse geocoding, which is not here. */
    public String getCity() {
        return null;
    }
}
