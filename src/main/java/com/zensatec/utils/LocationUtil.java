/*
 * Starts and stops location updates through one shared instance. register checks permission, picks
 * a provider and subscribes the listener; unRegister removes that same listener and drops the
 * manager. The listener is a single final object, so removeUpdates detaches exactly what
 * requestLocationUpdates attached. Received fixes are only logged.
 */
package com.zensatec.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class LocationUtil {

    private static final String TAG = "LocationUtil";
    private static LocationUtil instance;
    private LocationManager mLocationManager;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Logs longitude before latitude; the other three callbacks do nothing.
            Log.d(TAG, "onLocationChanged:" + location.getLongitude() + "," + location.getLatitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    /**
     * Asks for updates from the network provider, else GPS, when a location permission is granted.
     */
    public void register(Activity activity) {
        // Either fine or coarse permission is enough. It returns early only when both are missing,
        // and then mLocationManager stays as it was, so a later unRegister has nothing new to
        // remove.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "register: no location permission");
            return;
        }
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. When network is not among them, it
        // falls back to GPS without checking whether GPS is enabled.
        String provider = mLocationManager.getProviders(true).contains(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        Log.d(TAG, "register provider:" + provider);
        // Asks for updates at most every 1000 ms and after 1 m of movement. Callbacks arrive on
        // the main looper, so this can be called from a thread that has no looper of its own.
        mLocationManager.requestLocationUpdates(provider, 1000, 1, mLocationListener, Looper.getMainLooper());
    }

    public void unRegister() {
        // The null check lets unRegister run twice, or without a successful register, with no
        // effect.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager = null;
        }
    }
}
