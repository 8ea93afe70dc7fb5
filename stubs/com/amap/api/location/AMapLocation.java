// Stand-in for AMap location: a fix from Android's LocationManager.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    /** A failed fix: no position, only the reason's error code. */
    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    /** 0 for a fix; 12 when the app lacks location permission. */
    public int getErrorCode() {
        return errorCode;
    }

    /** Naming the city needs AMap's reverse geocoding, which is not here. */
    public String getCity() {
        return null;
    }
}
