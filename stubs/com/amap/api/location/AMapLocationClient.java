// Stand-in for AMap location: hands on to Android's LocationManager (GPS and network providers)
// and calls no AMap host.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private final LocationListener forward = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(location));
            }
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The privacy notice is the app's own; nothing here collects anything before it. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                locationManager.requestLocationUpdates(provider, 2000, 0, forward, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w("AMapLocationClient", "no location: " + e);
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(forward);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
