/*
 * Test helper used by every suite. launch clears static state and builds a fully set-up activity,
 * and luaGot reads what the bridge recorded for a handle.
 */
package org.cocos2dx.lua;

import android.os.Environment;

import com.zensatec.utils.SDK;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

/** Launches AppActivity as Android does, on a phone whose storage is mounted, and reads what Lua got. */
public class GameLauncher {

    public static AppActivity launch() {
        // Storage is mounted before the activity is built. SDK.isRegistered is cleared so that
        // each launch registers again, and the bridge records are emptied so counts start at zero.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SDK.isRegistered = false;
        Cocos2dxLuaJavaBridge.received.clear();
        Cocos2dxLuaJavaBridge.released.clear();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** What the Lua handle received, once the main (GL) thread has run what was posted to it. */
    public static List<String> luaGot(int handle) {
        ShadowLooper.idleMainLooper();
        List<String> values = Cocos2dxLuaJavaBridge.received.get(handle);
        // A handle that never received a value yields an empty list rather than null.
        return values == null ? Collections.<String>emptyList() : values;
    }
}
