// Stand-in for blankj utilcode LocationUtils: provider check and location updates on the main looper;
// unregister ends the updates of the last registration.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationUtils {
    public interface OnLocationChangeListener {
        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }

    private static LocationListener updates;

    private static LocationManager lm() {
        return (LocationManager) Utils.context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static String provider() {
        LocationManager lm = lm();
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) return LocationManager.GPS_PROVIDER;
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
    }

    public static boolean isLocationEnabled() {
        return provider() != null;
    }

    /**
     * A null listener is not turned away here, unlike blankj utilcode, which returns false for it.
     * In this stub it fails only once a last known location or an update reaches it.
     */
    public static boolean register(long minTime, long minDistance, final OnLocationChangeListener listener) {
        String p = provider();
        if (p == null) return false;
        Location last = lm().getLastKnownLocation(p);
        if (last != null) listener.getLastKnownLocation(last);
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }
        };
        lm().requestLocationUpdates(p, minTime, minDistance, updates, Looper.getMainLooper());
        return true;
    }

    public static void unregister() {
        if (updates != null) {
            lm().removeUpdates(updates);
            updates = null;
        }
    }
}
