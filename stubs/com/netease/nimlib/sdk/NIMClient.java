/*
 * Stand-in for the NetEase IM (NIM) client, which no registry serves: it keeps the context it was
 * started with.
 */
package com.netease.nimlib.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

public class NIMClient {
    private static final String TAG = "NIMClient";
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Only stores and logs the context; the real client starts the IM SDK here.
     */
    public static void init(Context context) {
        NIMClient.context = context;
        Log.i(TAG, "init " + context);
    }

    public static Context getContext() {
        return context;
    }
}
