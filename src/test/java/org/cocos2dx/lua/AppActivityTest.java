/*
 * Robolectric tests of AppActivity's static bridge methods as Lua calls them: the exit dialog,
 * image saving, orientation, device facts, sharing intents, AppsFlyer events, location and APK
 * downloads. Values sent to Lua are read with GameLauncher.luaGot, which first runs whatever was
 * posted to the main looper. Other effects are read from shadows of the activity, the application
 * and the system services. Work that finishes on a background thread is polled with short sleeps.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = GameLauncher.launch();
    }

    @Test
    public void backKeyAsksBeforeExit() {
        // The back key is consumed and opens a dialog with a custom title view. Choosing No must
        // dismiss it and leave the activity running.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Exit game？", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs anything the click posted before the dialog is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void saveImageWritesPngIntoExternalStorage() throws Exception {
        File source = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // SaveImage answers with the text "true" or "false", not a boolean. The file ends up as
        // pictures/shot.png under the storage path.
        assertEquals("true", AppActivity.SaveImage(source.getPath(), "/pictures/", "shot.png"));
        File saved = new File(AppActivity.getStoragePath() + "pictures/shot.png");
        assertTrue(saved.length() > 0);
        // After writing, the first broadcast is a media-scanner request that names the saved file.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());

        // A missing source file yields "false" rather than an exception.
        assertEquals("false", AppActivity.SaveImage(source.getPath() + ".missing", "/pictures/", "none.png"));
    }

    @Test
    public void orientationFollowsLua() {
        // Lua passes 2 for portrait and 1 for user landscape.
        AppActivity.changedActivityOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        AppActivity.changedActivityOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void deviceAndAppFacts() throws Exception {
        assertEquals("YOUR_UMENG_CHANNEL", AppActivity.getChannelId());
        assertEquals("YOUR_WX_APPID", AppActivity.getMetaData("WX_APPID"));
        assertEquals("GD Game", AppActivity.getAppName());
        assertEquals("org.cocos2dx.lua", AppActivity.getCurrentPackageName());
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        // The operator string "46001" comes back split after its third digit, giving "460,01".
        assertEquals("460,01", AppActivity.getPhoneMccAndMnc());
        Signature signature = new Signature("0a0b0c");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("org.cocos2dx.lua").signatures = new Signature[]{signature};
        // With one signature installed, getKeyHash must equal the Base64 text, with default flags,
        // of the SHA digest of that signature's bytes.
        assertEquals(Base64.encodeToString(MessageDigest.getInstance("SHA").digest(signature.toByteArray()), Base64.DEFAULT),
                AppActivity.getKeyHash());
        shadowOf(activity.getSystemService(TelephonyManager.class)).setImei(0, "356938035643809");
        assertEquals("356938035643809", AppActivity.getIMEI());
        // With no baseband value available, the method answers "no_message".
        assertEquals("no_message", AppActivity.getBaseband_Ver());
    }

    @Test
    public void whatsAppShareNeedsWhatsApp() {
        // With WhatsApp not installed, no intent starts. Once the package exists, the share
        // targets it, with the text and the link joined by one space.
        AppActivity.whatsAppShare("https://example.org/game", "Play");
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        assertTrue(AppActivity.isAPPInstalled("com.whatsapp"));
        AppActivity.whatsAppShare("https://example.org/game", "Play");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Play https://example.org/game", sent.getStringExtra(Intent.EXTRA_TEXT));

        AppActivity.openWhatsApp("123");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // openWhatsApp builds an smsto: URI from the given number.
        assertEquals("smsto:123", chat.getDataString());

        AppActivity.shareToChooser("hello");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // shareToChooser wraps a plain text intent in a chooser, and the inner intent is carried
        // in EXTRA_INTENT.
        assertEquals("hello", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void robolectricIsASimulator() {
        // Under Robolectric, isSimulator reports true, and with no sensor value the info string is
        // only ":Sensor=null".
        assertTrue(AppActivity.isSimulator());
        assertEquals(":Sensor=null", AppActivity.getDeviceInfoStr());
    }

    @Test
    public void appsFlyerEventValuesComeFromLuaText() {
        // The Lua text is split on commas into key:value pairs. A pair with no colon, such as vip,
        // maps to an empty string, and every value stays a string, so count is "3".
        AppActivity.doAppsFlyerTrackEvent("purchase", "item:gold,count:3,vip");
        // trackedEvents records calls in order, so its last entry is this event.
        Map.Entry<String, Map<String, Object>> event = AppsFlyerLib.getInstance().trackedEvents.get(
                AppsFlyerLib.getInstance().trackedEvents.size() - 1);
        assertEquals("purchase", event.getKey());
        Map<String, Object> values = new HashMap<>();
        values.put("item", "gold");
        values.put("count", "3");
        values.put("vip", "");
        assertEquals(values, event.getValue());
    }

    @Test
    public void locationFromLastKnownFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.5);
        fix.setLatitude(39.9);
        ShadowLocationManager locationManager = shadowOf(activity.getSystemService(LocationManager.class));
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // A last known GPS fix exists but no permission is granted, so handle 31 receives nothing.
        AppActivity.setLocation(31);
        assertEquals(Collections.emptyList(), GameLauncher.luaGot(31));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With coarse permission, the last known fix is sent as longitude,latitude,locationInit.
        AppActivity.setLocation(32);
        assertEquals(Collections.singletonList("116.5,39.9,locationInit"), GameLauncher.luaGot(32));
        assertTrue(AppActivity.isLocationEnabled());
        locationManager.setLocationEnabled(false);
        assertFalse(AppActivity.isLocationEnabled());

        // openLocation opens the location settings for a result. After returning, with location
        // switched off above, handle 33 receives "0".
        AppActivity.openLocation(33);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        activity.onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("0"), GameLauncher.luaGot(33));
    }

    @Test
    public void locationUpdatesWithoutAFix() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setLocation runs on a plain thread, as it would from the GL thread. With fine permission
        // and no last fix, it waits for an update, and the simulated fix reaches Lua tagged
        // locationChanged.
        Thread glThread = new Thread(() -> AppActivity.setLocation(34));
        glThread.start();
        glThread.join();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(2.35);
        fix.setLatitude(48.85);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        assertEquals(Collections.singletonList("2.35,48.85,locationChanged"), GameLauncher.luaGot(34));
    }

    /**
     * Starts a download for the handle, then polls up to 100 times at 20 ms, about 2 s, until Lua
     * has its first progress and a completion receiver is registered. Both of these happen off the
     * test thread. Returns the shadow of the newest request.
     */
    private ShadowDownloadManager.ShadowRequest startDownload(int handle) throws Exception {
        AppActivity.downloadGDApk("https://example.org/gd.apk", "gd.apk", handle);
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        for (int i = 0; i < 100 && (GameLauncher.luaGot(handle).isEmpty()
                || shadowOf(activity.getApplication()).getReceiversForIntent(complete).isEmpty()); i++) {
            Thread.sleep(20);
        }
        return shadowOf(downloads.getRequest(downloads.getRequestCount() - 1));
    }

    /**
     * Sets the request's status, then broadcasts completion and runs the main looper so that the
     * receiver handles it before any assertion.
     */
    private void finishDownload(ShadowDownloadManager.ShadowRequest request, int status) {
        request.setStatus(status);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void downloadedApkOpensTheInstaller() throws Exception {
        ShadowDownloadManager.ShadowRequest request = startDownload(41);
        // The APK goes into the app's external downloads folder under the given name, and the
        // first progress sent to Lua is "0,0,0".
        assertEquals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "gd.apk").getPath(),
                request.getDestination().getPath());
        assertEquals("0,0,0", GameLauncher.luaGot(41).get(0));

        finishDownload(request, DownloadManager.STATUS_SUCCESSFUL);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // On success, the installer opens with a file-provider content URI and the APK MIME type.
        assertEquals("content://org.cocos2dx.lua.fileprovider/download/gd.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // SDK_INT is set to 23 so that the older install path is taken. The finally block sets it
        // back to 35 even if the download fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            finishDownload(startDownload(43), DownloadManager.STATUS_SUCCESSFUL);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // On that path, the install intent points at the same gd.apk as a plain file URI.
        assertEquals(Uri.fromFile(new File(request.getDestination().getPath())), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void failedDownloadStopsListening() throws Exception {
        ShadowDownloadManager.ShadowRequest request = startDownload(42);
        // A failed download shows a toast and unregisters the completion receiver.
        finishDownload(request, DownloadManager.STATUS_FAILED);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    public void cancelledDownloadStopsPolling() throws Exception {
        startDownload(44);
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // With the request removed before completion is broadcast, the download state ends up as
        // an empty string.
        downloads.remove(shadowOf(downloads).getRequestCount() - 1);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
        assertEquals("", AppActivity.getDownloadApkState());
    }
}
