/*
 * Tests Facebook login and sharing as Lua drives them. A callback handle is stored first, the
 * Facebook screen is opened for a result, and the test feeds answers through onActivityResult and
 * reads what each handle received. A login answer releases its handle, while the share handle
 * stays in use for later answers.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private AppActivity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void setUp() {
        activity = GameLauncher.launch();
        shadowActivity = shadowOf(activity);
    }

    /**
     * Stores the handle and starts login, then runs the main looper before looking for the started
     * screen. Checks that the screen uses the login request code and asks only for public_profile.
     */
    private Intent openLoginScreen(int handle) {
        AppActivity.setfbLoginCallbackFunc(handle);
        AppActivity.FBLogin();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult login = shadowActivity.getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, login.requestCode);
        assertEquals(Collections.singletonList("public_profile"),
                login.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        return login.intent;
    }

    @Test
    public void loginSuccessGivesTheUserToLua() {
        openLoginScreen(11);
        Intent answer = new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "1001")
                .putExtra(LoginManager.EXTRA_USER_NAME, "Ann")
                .putExtra(LoginManager.EXTRA_TOKEN, "tok")
                .putExtra(LoginManager.EXTRA_EXPIRES, 1700000000000L)
                .putExtra(LoginManager.EXTRA_APP_ID, "fbapp");
        activity.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, answer);
        // The fields are joined by pipes in this order: status, user id, name, token, expiry in
        // ms, app id. Handle 11 is released exactly once.
        assertEquals(Collections.singletonList("success|1001|Ann|tok|1700000000000|fbapp"), GameLauncher.luaGot(11));
        assertEquals(Collections.singletonList(11), Cocos2dxLuaJavaBridge.released);
    }

    @Test
    public void loginCancelAndError() {
        openLoginScreen(12);
        // RESULT_CANCELED gives "cancel", and RESULT_FIRST_USER gives "error". Each attempt uses a
        // fresh handle because the previous one was released.
        activity.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("cancel"), GameLauncher.luaGot(12));
        openLoginScreen(13);
        activity.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_FIRST_USER, null);
        assertEquals(Collections.singletonList("error"), GameLauncher.luaGot(13));
    }

    @Test
    public void linkShareAnsweredOkIsASuccess() throws Exception {
        AppActivity.setfbShareCallbackFunc(21);
        // shareType 0 is a link share: shareUrl becomes the link and Quote becomes the quote,
        // while the empty image fields play no part.
        AppActivity.doShare("{\"shareType\":0,\"shareUrl\":\"https://example.org/game\",\"imgPath\":\"\","
                + "\"pathType\":\"\",\"caption\":\"\",\"Quote\":\"Join me\"}");
        ShadowActivity.IntentForResult share = shadowActivity.getNextStartedActivityForResult();
        assertEquals(ShareDialog.SHARE_REQUEST_CODE, share.requestCode);
        assertEquals(Uri.parse("https://example.org/game"), share.intent.getParcelableExtra(ShareLinkContent.EXTRA_LINK));
        assertEquals("Join me", share.intent.getStringExtra(ShareLinkContent.EXTRA_QUOTE));

        // Both answers reach handle 21 in order, because sharing does not release its handle after
        // the first one.
        activity.onActivityResult(ShareDialog.SHARE_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        activity.onActivityResult(ShareDialog.SHARE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("success", "cancel"), GameLauncher.luaGot(21));
    }

    @Test
    public void photoShareOfAnSdcardFileOpensTheShareScreenWithIt() throws Exception {
        File photo = new File(AppActivity.getStoragePath(), "share.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // shareType 1 with pathType sdcard loads imgPath from the file system as a bitmap. The 7
        // px width shows the file's own image was sent, and caption becomes the photo caption.
        AppActivity.doShare("{\"shareType\":1,\"shareUrl\":\"https://example.org/game\",\"imgPath\":\"" + photo
                + "\",\"pathType\":\"sdcard\",\"caption\":\"My win\",\"Quote\":\"\"}");
        ShadowActivity.IntentForResult share = shadowActivity.getNextStartedActivityForResult();
        assertEquals(ShareDialog.SHARE_REQUEST_CODE, share.requestCode);
        Bundle shared = share.intent.<Bundle>getParcelableArrayListExtra(SharePhotoContent.EXTRA_PHOTOS).get(0);
        Bitmap bitmap = shared.getParcelable(SharePhoto.EXTRA_BITMAP);
        assertEquals(7, bitmap.getWidth());
        assertEquals("My win", shared.getString(SharePhoto.EXTRA_CAPTION));

        // With no image path given, no share screen is started.
        AppActivity.doShare("{\"shareType\":1}");
        assertNull(shadowActivity.getNextStartedActivityForResult());
    }
}
