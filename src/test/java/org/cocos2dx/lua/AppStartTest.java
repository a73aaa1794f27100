/*
 * Checks a full start of AppActivity. SDK registration runs, the screen is user landscape, the GL
 * surface is the first child of the content view, and the voice folder exists.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.zensatec.utils.SDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** The start: launches AppActivity as Android does, with the app's log on standard output. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        // ShadowLog.stream is static, so it is reset here even when the test fails, keeping later
        // tests quiet.
        ShadowLog.stream = null;
    }

    @Test
    public void launchesTheGame() throws Exception {
        ShadowLog.stream = System.out;
        AppActivity activity = GameLauncher.launch();

        assertTrue(SDK.isRegistered);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.getGLSurfaceView(), content.getChildAt(0));

        assertTrue(new File(AppActivity.getStoragePath() + "voice").isDirectory());
    }
}
