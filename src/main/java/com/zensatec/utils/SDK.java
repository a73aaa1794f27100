/*
 * Static bridge between the Lua side of a Cocos2d-x game and Android services. register stores the
 * activity and sets up the helpers; Lua then calls a request method with a Lua function handle.
 * Each handle waits in its slot until the matching do callback runs it on the GL thread with a
 * string and frees it. Permission requests go through PermissionUtil with mPermissionGrant as the
 * grant callback, and the other register methods pass the stored activity on to the WeChat, voice,
 * OSS and location helpers.
 */
package com.zensatec.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class SDK {
    /**
     * Lua function handles from the bridge; -1 means nothing pending. Each kind has one slot, so a
     * new request releases and replaces the stored handle.
     */
    private static int readStorageCallback = -1;
    private static int writeStorageCallback = -1;
    private static int cameraCallback = -1;
    private static int locationCallback = -1;
    public static boolean isRegistered = false;
    private static String _wxAppId = null;
    private static AppActivity _activity = null;
    /**
     * Called by PermissionUtil for every grant requested here; codes with no case, such as both
     * location codes and record audio, pass through the switch untouched.
     */
    public static PermissionUtil.PermissionGrant mPermissionGrant = new PermissionUtil.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            Log.e("sdk PermissionGrant", "requestCode = " + requestCode);
            switch (requestCode) {
                case PermissionUtil.CODE_MULTI_PERMISSION:

                    break;
                case PermissionUtil.CODE_CAMERA:
                    Log.e("sdk PermissionGrant", "PermissionUtil.CODE_CAMERA: ok");

                    break;
                case PermissionUtil.CODE_READ_EXTERNAL_STORAGE:
                    Log.e("sdk PermissionGrant", "PermissionUtil.CODE_READ_EXTERNAL_STORAGE: ok");

                    break;
                case PermissionUtil.CODE_WRITE_EXTERNAL_STORAGE:
                    Log.e("sdk PermissionGrant", "PermissionUtil.CODE_WRITE_EXTERNAL_STORAGE: ok");
                    break;
            }
        }
    };

    /**
     * Must run before any other method here, since they all use _activity. appInfo.metaData is
     * null when the manifest declares no meta-data. A missing WX_APPID, or no meta-data at all,
     * leaves _wxAppId null, and registerWeChat then does nothing.
     */
    public static void register(AppActivity activity, ApplicationInfo appInfo) {
        // Stored first because each helper set up below receives this activity.
        _activity = activity;
        _wxAppId = appInfo.metaData != null ? appInfo.metaData.getString("WX_APPID") : null;
        PermissionUtil.getInstance().init(_activity);
        ClipboardUtil.getInstance().initClipboardManager(_activity);
        VoiceUtil.clearVoiceFolder();
        VoiceUtil.init();
    }

    /**
     * Releases the handle that a new request replaces.
     */
    private static void releaseCallback(int callback) {
        if (callback != -1) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
        }
    }

    public static void requestReadStoragePermission(int callback) {
        // Releasing first keeps a replaced handle from staying held in the bridge; a second
        // request before the first finishes means the first Lua function is never called.
        releaseCallback(readStorageCallback);
        readStorageCallback = callback;
        PermissionUtil.requestPermission(_activity, PermissionUtil.CODE_READ_EXTERNAL_STORAGE, mPermissionGrant);
    }

    public static void requestWriteStoragePermission(int callback) {
        releaseCallback(writeStorageCallback);
        writeStorageCallback = callback;
        PermissionUtil.requestPermission(_activity, PermissionUtil.CODE_WRITE_EXTERNAL_STORAGE, mPermissionGrant);
    }

    public static void requestCameraPermission(int callback) {
        releaseCallback(cameraCallback);
        cameraCallback = callback;
        PermissionUtil.requestPermission(_activity, PermissionUtil.CODE_CAMERA, mPermissionGrant);
    }

    public static void requestLocationPermission(int callback) {
        releaseCallback(locationCallback);
        locationCallback = callback;
        // Shares locationCallback with requestLocationPermissionEx, so whichever location request
        // came last owns the slot.
        PermissionUtil.requestPermission(_activity, PermissionUtil.CODE_ACCESS_FINE_LOCATION, mPermissionGrant);
    }

    public static void requestLocationPermissionEx(int callback) {
        releaseCallback(locationCallback);
        locationCallback = callback;
        // Asks for coarse location, code 3, while requestLocationPermission asks for fine
        // location, code 2.
        PermissionUtil.requestPermission(_activity, PermissionUtil.CODE_ACCESS_COARSE_LOCATION, mPermissionGrant);
    }

    public static void registerWeChat() {
        // Without an id from the manifest or registerWeChatByAppId, WeChat stays unregistered.
        if (_wxAppId == null) {
            return;
        }
        WeChat.getInstance().register(_wxAppId, _activity);
    }

    public static void registerWeChatByAppId(String wxAppId) {
        // Overrides any id read from the manifest, also for later registerWeChat calls.
        _wxAppId = wxAppId;
        registerWeChat();
    }

    public static void registerNIM() {
        VoiceUtil.getInstance().register(_activity);
    }

    public static void initNIM() {
        VoiceUtil.getInstance().initNIM();
    }

    public static void registerOSS() {
        OssUtil.getInstance().initOSSClient(_activity);
    }

    public static void registerLocation() {
        LocationUtil.getInstance().register(_activity);
    }

    public static void doCameraCallback(final String jsonData) {
        // The Lua handle is used only on the GL thread, where Cocos2d-x runs the Lua state.
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The slot is read when the runnable runs, not when it is posted, so it calls
                // whatever handle is stored then. Resetting to -1 makes a second callback with no
                // new request drop its data.
                if (cameraCallback != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cameraCallback, jsonData);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(cameraCallback);
                    cameraCallback = -1;
                }
            }
        });
    }

    public static void doReadStorageCallback(final String jsonData) {
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as the camera slot: the handle is called at most once, then freed
                // and cleared.
                if (readStorageCallback != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(readStorageCallback, jsonData);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(readStorageCallback);
                    readStorageCallback = -1;
                }
            }
        });
    }

    public static void doWriteStorageCallback(final String jsonData) {
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (writeStorageCallback != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(writeStorageCallback, jsonData);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(writeStorageCallback);
                    writeStorageCallback = -1;
                }
            }
        });
    }

    /**
     * Serves locationCallback, which both location request methods fill.
     */
    public static void doLocationStorageCallback(final String jsonData) {
        _activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (locationCallback != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(locationCallback, jsonData);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(locationCallback);
                    locationCallback = -1;
                }
            }
        });
    }
}
