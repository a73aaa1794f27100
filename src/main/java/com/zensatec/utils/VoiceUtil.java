/*
 * Manages a voice folder under the app's storage path and starts NIM with a remembered activity.
 * init creates the folder and clearVoiceFolder empties it. initNIM relies on register having
 * stored an activity first; otherwise it passes null to NIMClient.init.
 */
package com.zensatec.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;

import org.cocos2dx.lua.AppActivity;

import java.io.File;

public class VoiceUtil {

    private static final String TAG = "VoiceUtil";
    @SuppressLint("StaticFieldLeak")
    private static VoiceUtil instance;
    @SuppressLint("StaticFieldLeak")
    private Activity mActivity;

    public static VoiceUtil getInstance() {
        if (instance == null) {
            instance = new VoiceUtil();
        }
        return instance;
    }

    /**
     * 语音文件目录
     */
    private static File getVoiceFolder() {
        // The storage path is joined to "voice" by plain concatenation, so it must already end
        // with a separator.
        return new File(AppActivity.getStoragePath() + "voice");
    }

    /**
     * 删除上次留下的语音文件
     */
    public static void clearVoiceFolder() {
        File[] files = getVoiceFolder().listFiles();
        // listFiles returns null when the folder is missing or is not a directory, and then there
        // is nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only direct entries are deleted. A non-empty subfolder fails to delete and is only
            // logged as false.
            boolean deleted = file.delete();
            Log.d(TAG, "clearVoiceFolder delete:" + file.getName() + "," + deleted);
        }
    }

    public static void init() {
        File folder = getVoiceFolder();
        folder.mkdirs();
        Log.d(TAG, "init voice folder:" + folder);
    }

    public void register(Activity activity) {
        mActivity = activity;
    }

    public void initNIM() {
        NIMClient.init(mActivity);
    }
}
