/*
 * Tests the avatar flow against a local MockWebServer. Lua sets a callback, a camera or album
 * screen returns a photo, and the crop screen writes its output. The cropped image is then
 * uploaded as multipart form data with token and uid, and the HTTP status reaches Lua. The upload
 * runs off the test thread, so results are polled with luaGotSoon.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HeadPhotoTest {
    /**
     * A test can shut the server down early so that the upload fails.
     */
    private final MockWebServer server = new MockWebServer();
    private AppActivity activity;
    private ShadowActivity shadowActivity;

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = GameLauncher.launch();
        shadowActivity = shadowOf(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static Bitmap photo() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    /** The crop screen: checks what it was asked to crop, writes its output and answers OK. */
    private void cropScreenAnswers() throws Exception {
        // Crop must be the next started screen. The test writes a JPEG at its EXTRA_OUTPUT path,
        // then answers RESULT_OK with no data.
        ShadowActivity.IntentForResult crop = shadowActivity.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.onActivityResult(crop.requestCode, Activity.RESULT_OK, null);
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 s, for the background upload to report.
     */
    private static List<String> luaGotSoon(int handle) throws InterruptedException {
        for (int i = 0; i < 250 && GameLauncher.luaGot(handle).isEmpty(); i++) {
            Thread.sleep(20);
        }
        return GameLauncher.luaGot(handle);
    }

    @Test
    public void cameraPhotoIsCroppedAndUploaded() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201));
        AppActivity.setCameraHeadCallback(51);
        AppActivity.doCustomHead(server.url("/head").toString(), "tok", 7);
        ShadowActivity.IntentForResult camera = shadowActivity.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The camera answer carries the photo in the "data" extra, and the crop screen is expected
        // to open next.
        activity.onActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        cropScreenAnswers();

        assertEquals(Collections.singletonList("201"), luaGotSoon(51));
        RecordedRequest upload = server.takeRequest();
        String body = upload.getBody().readUtf8();
        assertEquals("/head", upload.getPath());
        // Each form field is its own part with a Content-Length: token "tok" is 3 bytes and uid 7
        // is 1.
        assertTrue(body.contains("name=\"token\"\r\nContent-Length: 3\r\n\r\ntok\r\n"));
        assertTrue(body.contains("name=\"uid\"\r\nContent-Length: 1\r\n\r\n7\r\n"));
        // The image part carries base64 text after a data: prefix rather than raw bytes.
        assertTrue(body.contains("name=\"img\"\r\nContent-Type: image/jpeg; charset=utf-8"));
        assertTrue(body.contains("data:image/png;base64,/9j/"));
    }

    @Test
    public void refusedUploadGivesMinusOne() throws Exception {
        String url = server.url("/head").toString();
        // With the server shut before the upload, the connection fails, and Lua receives -1.
        server.shutdown();
        AppActivity.setCameraHeadCallback(52);
        AppActivity.doCustomHead(url, "tok", 7);
        shadowActivity.getNextStartedActivityForResult();
        // The camera result is sent with request code 1000 directly; the started intent is only
        // taken off the queue.
        activity.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        cropScreenAnswers();
        assertEquals(Collections.singletonList("-1"), luaGotSoon(52));
    }

    @Test
    public void albumPhotoIsCroppedAndUploaded() throws Exception {
        // An empty MockResponse answers with status 200, which is what Lua receives.
        server.enqueue(new MockResponse());
        AppActivity.setAlbumHeadCallback(53);
        AppActivity.openSysAlbum(server.url("/head").toString(), "tok", 8);
        ShadowActivity.IntentForResult album = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());

        // The photo is inserted into the media store so that the album answer carries a real
        // content URI.
        String picked = MediaStore.Images.Media.insertImage(activity.getContentResolver(), photo(), null, null);
        activity.onActivityResult(album.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        cropScreenAnswers();
        assertEquals(Collections.singletonList("200"), luaGotSoon(53));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\r\n\r\n8\r\n"));
    }

    @Test
    public void directUploadReportsTheCode() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        File image = new File(activity.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppActivity.setAlbumHeadCallback(54);
        // uploadImage sends an existing file with no crop step and reports through the album
        // callback as "upload code = " followed by the status.
        AppActivity.uploadImage(image.getPath(), server.url("/head").toString(), "tok", 1001);
        assertEquals(Collections.singletonList("upload code = 500"), luaGotSoon(54));
    }
}
