// Stand-in for AMap location: hands on to Android's LocationManager (GPS and network providers)
// and calls no AMap host.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AMapLocationClient {
    private final Context context;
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
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The privacy notice is the app's own; nothing here collects anything before it. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored in this stub, unlike AMap, which applies the mode and settings it is
     * given.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** Without location permission, as in AMap, the listener gets a failed fix (error code 12). */
    public void startLocation() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onLocationChanged(new AMapLocation(12));
                }
            });
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // This stub asks Android's GPS and network providers for a fix every 2000 ms,
                // whatever option was set.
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
