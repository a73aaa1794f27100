/*
 * Stand-in for AppsFlyer's tracker (the ad-attribution service is not rebuilt here): it keeps the
 * key and listener, and logs and keeps each tracked event, in order, for a run to read.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib instance;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    public final List<Map.Entry<String, Map<String, Object>>> trackedEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        Log.i(TAG, "init devKey = " + devKey);
        return this;
    }

    public void startTracking(Activity activity) {
        Log.i(TAG, "startTracking " + activity.getClass().getName() + " devKey = " + devKey);
    }

    /**
     * Only logs the event and keeps it in trackedEvents; the real AppsFlyer SDK sends it to its
     * servers for attribution.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
        trackedEvents.add(new AbstractMap.SimpleEntry<>(eventName, eventValues));
    }
}
