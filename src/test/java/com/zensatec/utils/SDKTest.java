/*
 * Robolectric tests of the SDK calls made from Lua: one-time registration with voice-folder
 * cleanup, permission answers, WeChat, NIM, OSS and location setup. Each test starts from
 * GameLauncher.launch, which resets SDK.isRegistered and the bridge records. Results are read back
 * through the bridge or by reflection into private fields of the singletons.
 */
package com.zensatec.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;

import com.netease.nimlib.sdk.NIMClient;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameLauncher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = GameLauncher.launch();
    }

    @Test
    public void registerRunsOnceAndClearsTheVoiceFolder() throws Exception {
        File voice = new File(AppActivity.getStoragePath() + "voice", "last.amr");
        assertTrue(voice.createNewFile());
        // A second setup leaves the file because isRegistered is still true from setUp. Only after
        // the flag is reset does setup register again and clear the folder, while the folder
        // itself stays.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(voice.exists());
        SDK.isRegistered = false;
        Robolectric.buildActivity(AppActivity.class).setup();
        assertFalse(voice.exists());
        assertTrue(voice.getParentFile().isDirectory());

        assertTrue(voice.createNewFile());
        // Calling SDK.register directly clears the folder even though the flag is now true, so the
        // once-only check does not apply to this call.
        SDK.register(activity, new ApplicationInfo());
        assertFalse(voice.exists());
    }

    @Test
    public void cameraPermissionAnswerReachesLuaOnce() {
        SDK.requestCameraPermission(61);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtil.CODE_CAMERA, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // The same granted answer (0) arrives twice. Lua must get exactly one "permission,result"
        // string, and handle 61 must be released exactly once.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(Collections.singletonList("android.permission.CAMERA,0"), GameLauncher.luaGot(61));
        assertEquals(Collections.singletonList(61), Cocos2dxLuaJavaBridge.released);
    }

    @Test
    public void multiPermissionAnswerAsksAgainForWhatIsMissing() {
        // With audio, camera and both location permissions granted, only the storage pair is
        // missing. An empty answer under the multi-permission code makes the activity ask again
        // for just those two.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(PermissionUtil.hasPermission(Manifest.permission.CAMERA));
        assertFalse(AppActivity.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE));

        activity.onRequestPermissionsResult(PermissionUtil.CODE_MULTI_PERMISSION, new String[0], new int[0]);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtil.CODE_MULTI_PERMISSION, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
    }

    @Test
    public void weChatRegistersWithTheGivenAppId() {
        SDK.registerWeChat();
        // appId is read by reflection from the private mApi. It first matches
        // AppActivity.getMetaData("WX_APPID"), and then the explicit id, which replaces the API
        // object.
        assertEquals("YOUR_WX_APPID", ReflectionHelpers.getField(ReflectionHelpers.getField(WeChat.getInstance(), "mApi"), "appId"));
        SDK.registerWeChatByAppId("wx1234567890abcdef");
        assertEquals("wx1234567890abcdef", ReflectionHelpers.getField(ReflectionHelpers.getField(WeChat.getInstance(), "mApi"), "appId"));
    }

    @Test
    public void nimStartsWithTheActivity() {
        // registerNIM must come first so that initNIM has an activity to hand to NIMClient.
        SDK.registerNIM();
        SDK.initNIM();
        assertSame(activity, NIMClient.getContext());
    }

    @Test
    public void ossClientUsesTheManifestEndpoint() {
        SDK.registerOSS();
        // The outer mOss is an OSSClient, and its own mOss field holds the endpoint URI.
        Object oss = ReflectionHelpers.getField(ReflectionHelpers.getField(OssUtil.getInstance(), "mOss"), "mOss");
        assertEquals(URI.create("https://YOUR-OSS-ENDPOINT.aliyuncs.com"), ReflectionHelpers.getField(oss, "endpointURI"));
    }

    @Test
    public void locationServiceListensUntilTheActivityIsDestroyed() throws Exception {
        ShadowLocationManager locationManager = shadowOf(activity.getSystemService(LocationManager.class));
        SDK.registerLocation();
        assertTrue(locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // registerLocation runs on a plain thread with no looper. This works because updates are
        // delivered on the main looper.
        Thread glThread = new Thread(SDK::registerLocation);
        glThread.start();
        glThread.join();
        assertEquals(1, locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        // Destroying a newly built activity also removes the request, because the listener belongs
        // to the shared LocationUtil and not to one activity.
        Robolectric.buildActivity(AppActivity.class).setup().destroy();
        assertTrue(locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
