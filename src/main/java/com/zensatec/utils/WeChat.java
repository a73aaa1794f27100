/*
 * Creates the WeChat API object for a given app id, registers it, and keeps it in the one shared
 * instance. Each register call replaces the stored API.
 */
package com.zensatec.utils;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChat {

    private static final String TAG = "WeChat";
    private static WeChat instance;
    private IWXAPI mApi;

    public static WeChat getInstance() {
        if (instance == null) {
            instance = new WeChat();
        }
        return instance;
    }

    public void register(String appId, Activity activity) {
        mApi = WXAPIFactory.createWXAPI(activity, appId, true);
        // The registration result is only logged, never returned to the caller.
        boolean registered = mApi.registerApp(appId);
        Log.i(TAG, "registerApp appId:" + appId + ",result:" + registered);
    }
}
