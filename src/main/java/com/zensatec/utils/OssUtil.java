package com.zensatec.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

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
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            String endpoint = metaData.getString("OSS_ENDPOINT");
            OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
                    metaData.getString("OSS_ACCESS_KEY_ID"), metaData.getString("OSS_ACCESS_KEY_SECRET"));
            mOss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider);
            Log.i(TAG, "initOSSClient endpoint:" + endpoint);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
