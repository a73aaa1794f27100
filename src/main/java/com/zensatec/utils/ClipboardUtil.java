/*
 * Keeps one shared instance that holds the system clipboard manager. The manager stays null until
 * initClipboardManager is called with an activity.
 */
package com.zensatec.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

public class ClipboardUtil {

    private static final String TAG = "ClipboardUtil";
    @SuppressLint("StaticFieldLeak")
    private static ClipboardUtil instance;
    private ClipboardManager mClipboardManager;

    public static ClipboardUtil getInstance() {
        if (instance == null) {
            instance = new ClipboardUtil();
        }
        return instance;
    }

    public void initClipboardManager(Activity activity) {
        // The service is looked up through the given activity, and each call replaces the stored
        // manager.
        mClipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        Log.d(TAG, "initClipboardManager:" + mClipboardManager);
    }
}
