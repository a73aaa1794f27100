/*
 * Builds one shared OSS client from the endpoint and key pair read through
 * AppActivity.getMetaData. The client is given the application context rather than the context
 * that was passed in. Calling initOSSClient again replaces the stored client.
 */
package com.zensatec.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

import org.cocos2dx.lua.AppActivity;

public class OssUtil {

    private static final String TAG = "OssUtil";
    private static OssUtil instance;
    private OSS mOss;

    public static OssUtil getInstance() {
        if (instance == null) {
            instance = new OssUtil();
        }
        return instance;
    }

    /**
     * OSS_ENDPOINT, OSS_ACCESS_KEY_ID and OSS_ACCESS_KEY_SECRET come from the manifest's meta-data.
     */
    public void initOSSClient(Context context) {
        String endpoint = AppActivity.getMetaData("OSS_ENDPOINT");
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
                AppActivity.getMetaData("OSS_ACCESS_KEY_ID"), AppActivity.getMetaData("OSS_ACCESS_KEY_SECRET"));
        // The keys go to the credential provider as plain values, and only the endpoint is written
        // to the log.
        mOss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider);
        Log.i(TAG, "initOSSClient endpoint:" + endpoint);
    }
}
