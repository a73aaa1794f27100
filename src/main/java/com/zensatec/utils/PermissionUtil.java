/*
 * Wraps Android runtime permission checks and requests for a fixed set of six permissions, and
 * reports success through the PermissionGrant callback. Each CODE_ constant from 0 to 5 is both
 * the index of its permission in requestPermissions and the request code passed to the system, so
 * requestPermission and requestPermissionsResult map codes to permissions purely by position.
 * requestMultiPermissions asks for the ungranted entries at once under code 100, using
 * getNoGrantedPermission to split them by whether the system would show a rationale. hasPermission
 * reads the static activity set by init, so init must run before it.
 */
package com.zensatec.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";
    /**
     * 录音权限
     */
    public static final int CODE_RECORD_AUDIO = 0;
    /**
     * Code 0 pairs with index 0 of requestPermissions; each following code adds 1, so codes and
     * array positions stay in step.
     */
    public static final String PERMISSION_RECORD_AUDIO = android.Manifest.permission.RECORD_AUDIO;
    /**
     * 相机权限
     */
    public static final int CODE_CAMERA = CODE_RECORD_AUDIO + 1;
    public static final String PERMISSION_CAMERA = android.Manifest.permission.CAMERA;
    /**
     * 定位权限
     */
    public static final int CODE_ACCESS_FINE_LOCATION = CODE_CAMERA + 1;
    public static final String PERMISSION_ACCESS_FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Code 3 selects ACCESS_COARSE_LOCATION, the fourth entry of requestPermissions.
     */
    public static final int CODE_ACCESS_COARSE_LOCATION = CODE_ACCESS_FINE_LOCATION + 1;
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * 读文件权限
     */
    public static final int CODE_READ_EXTERNAL_STORAGE = CODE_ACCESS_COARSE_LOCATION + 1;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = android.Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * 写文件权限
     */
    public static final int CODE_WRITE_EXTERNAL_STORAGE = CODE_READ_EXTERNAL_STORAGE + 1;
    /**
     * Write storage ends the chain at code 5, the last valid index; adding a permission means
     * extending both the chain and the array in the same order.
     */
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * 请求多个权限的标志
     */
    public static final int CODE_MULTI_PERMISSION = 100;
    /**
     * 需要请求的权限数组(根据自己的需求去添加)
     */
    private static final String[] requestPermissions = new String[]{
            PERMISSION_RECORD_AUDIO,
            PERMISSION_CAMERA,
            PERMISSION_ACCESS_FINE_LOCATION,
            PERMISSION_ACCESS_COARSE_LOCATION,
            PERMISSION_READ_EXTERNAL_STORAGE,
            PERMISSION_WRITE_EXTERNAL_STORAGE
    };

    /**
     * Static, so every caller of hasPermission shares the one activity that init last stored.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity mActivity;
    @SuppressLint("StaticFieldLeak")
    private static PermissionUtil instance;

    /**
     * Creates the instance on first call; it carries no state of its own, since init writes the
     * static mActivity.
     */
    public static PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    /**
     * Only hasPermission reads mActivity; the other methods take their activity as a parameter.
     */
    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Checks against mActivity, so it depends on init having been called first.
     */
    public static boolean hasPermission(String permission) {
        int permissionState = ContextCompat.checkSelfPermission(mActivity, permission);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls grant with CODE_MULTI_PERMISSION only when no permission in requestPermissions is left
     * ungranted; otherwise it either starts a system request or just logs.
     */
    public static void requestMultiPermissions(final Activity context, PermissionGrant grant) {
        //获取没有授权的权限
        List<String> permissionsList = getNoGrantedPermission(context, false);
        //判断是否需要
        List<String> shouldRationalePermissionsList = getNoGrantedPermission(context, true);
        // Null means checkSelfPermission threw inside getNoGrantedPermission; then nothing is
        // requested and grant is not called.
        if (permissionsList == null || shouldRationalePermissionsList == null) {
            return;
        }
        Log.d(TAG, "requestMultiPermissions permissionsList:" + permissionsList.size()
                + ",shouldRationalePermissionsList:" + shouldRationalePermissionsList.size());
        // Only permissions with no rationale flag are requested. Example: camera denied once and
        // audio never asked gives a request for audio alone, while camera waits in the rationale
        // list.
        if (permissionsList.size() > 0) {//有权限没有通过，需要申请
            ActivityCompat.requestPermissions(context, permissionsList.toArray(new String[permissionsList.size()]), CODE_MULTI_PERMISSION);
            Log.d(TAG, "showMessageOKCancel requestPermissions");
        } else {
            // Nothing left to request, but some were denied with rationale: they are logged and
            // grant is not called.
            if (shouldRationalePermissionsList.size() > 0) {
                for (String per : shouldRationalePermissionsList) {
                    Log.w(TAG, "should open permission->" + per);
                }
                return;
            }
            //说明权限都已经通过
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        }
    }

    /**
     * A granted permission calls grant at once with the same code; otherwise the system dialog
     * opens and its outcome arrives later with that code as the request code. Example: code 1
     * looks up CAMERA.
     */
    public static void requestPermission(Activity context, int code, PermissionGrant grant) {
        if (context == null)
            return;
        Log.i(TAG, "requestPermission requestCode:" + code);
        // Codes outside 0 to 5, including CODE_MULTI_PERMISSION, are only logged.
        if (code >= 0 && code < requestPermissions.length) {
            String requestPermission = requestPermissions[code];
            int checkSelfPermission;
            // A RuntimeException from the check ends the call after logging, with no request and
            // no grant.
            try {
                checkSelfPermission = ActivityCompat.checkSelfPermission(context, requestPermission);
            } catch (RuntimeException e) {
                Log.e(TAG, "RuntimeException:" + e.getMessage());
                return;
            }
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, requestPermission)) {
                    ActivityCompat.requestPermissions(context, new String[]{requestPermission}, code);
                } else {
                    ActivityCompat.requestPermissions(context, new String[]{requestPermission}, code);
                }
            } else {
                Log.d(TAG, "ActivityCompat.checkSelfPermission ==== PackageManager.PERMISSION_GRANTED");
                grant.onPermissionGranted(code);
            }
        } else {
            Log.w(TAG, "requestPermission " + "illegal requestCode:" + code);
        }
    }

    /**
     * Reads grantResults at each index of permissions, so grantResults must be at least as long.
     * Empty arrays leave NotGranted empty and count as fully granted.
     */
    private static void requestMultiResult(Activity context, String[] permissions, int[] grantResults, PermissionGrant
            grant) {
        if (context == null)
            return;
        Log.d(TAG, "onRequestPermissionsResult permissions length:" + permissions.length);
        Map<String, Integer> perms = new HashMap<>();
        ArrayList<String> NotGranted = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            Log.d(TAG, "permissions: [i]:" + i + ", permissions[i]" + permissions[i] + ",grantResults[i]:" + grantResults[i]);
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                NotGranted.add(permissions[i]);
            }
        }
        if (NotGranted.size() == 0) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            //应用没有被完全授权
            Log.e("permission failed!", "those permission need granted!");
        }
    }

    /**
     * Reports a grant only for a single-permission result whose one entry is granted; an empty or
     * denied result calls nothing.
     */
    public static void requestPermissionsResult(Activity context, int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults, PermissionGrant grant) {
        if (context == null)
            return;
        Log.d(TAG, "requestPermissionsResult requestCode:" + requestCode);
        // Codes outside 0 to 5, CODE_MULTI_PERMISSION among them, are logged as illegal and never
        // reach grant.
        if (requestCode >= 0 && requestCode < requestPermissions.length) {
            Log.i(TAG, "onRequestPermissionsResult " + "requestCode:" + requestCode + ",permissions:" + permissions.toString()
                    + ",grantResults:" + grantResults.toString() + ",length:" +
                    grantResults.length);
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.i(TAG, "onRequestPermissionsResult " + "PERMISSION_GRANTED");
                grant.onPermissionGranted(requestCode);
            } else {
                Log.i(TAG, "onRequestPermissionsResult " + "PERMISSION NOT GRANTED");
            }

        } else {
            //不在请求的权限中
            Log.w(TAG, "requestPermissionsResult " + "illegal requestCode:" + requestCode);
        }
    }

    /**
     * 返回未授权的权限
     * shouldRationale ： true 返回用户曾经拒绝、但可再次申请的权限；false 返回其余未授权的权限
     */
    public static ArrayList<String> getNoGrantedPermission(Activity context, boolean shouldRationale) {
        // Walks requestPermissions in order, so each list keeps array order and granted
        // permissions land in neither. A false rationale flag covers both a permission never asked
        // for and one the user blocked from further prompts.
        ArrayList<String> permissions = new ArrayList<>();
        boolean shouldShowRequestPermissionRationale;
        for (int i = 0; i < requestPermissions.length; i++) {
            String requestPermission = requestPermissions[i];
            int checkSelfPermission;
            try {
                checkSelfPermission = ActivityCompat.checkSelfPermission(context, requestPermission);
            } catch (RuntimeException e) {
                Log.e(TAG, "RuntimeException:" + e.getMessage());
                // Returns null instead of a partial list, and requestMultiPermissions treats null
                // as a reason to stop.
                return null;
            }

            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "getNoGrantedPermission " + "ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED:" + requestPermission);
                shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(context, requestPermission);
                if (shouldShowRequestPermissionRationale) {
                    Log.d(TAG, "shouldShowRequestPermissionRationale if");
                    if (shouldRationale) {
                        permissions.add(requestPermission);
                    }
                } else {
                    if (!shouldRationale) {
                        permissions.add(requestPermission);
                    }
                    Log.d(TAG, "shouldShowRequestPermissionRationale else");
                }
            }
        }
        return permissions;
    }


    /**
     * The negative button has no listener, so cancel only dismisses the dialog.
     */
    private static void showMessageOKCancel(Activity context, String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", onClickListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * 权限授权回调
     */
    public interface PermissionGrant {
        /**
         * Receives a CODE_ constant from 0 to 5 for a single permission, or CODE_MULTI_PERMISSION
         * when the whole set is granted.
         */
        void onPermissionGranted(int requestCode);
    }
}
