/*
 * Connects a Cocos2d-x Lua game to Android services. Lua calls the public static methods, which
 * reach the running activity through the static instance field. Results go back by invoking Lua
 * function handles, kept in static int fields, on the GL thread. Facebook login and sharing,
 * camera or album avatars with cropping and upload, location, APK download with progress polling,
 * AppsFlyer events and device probes all follow this pattern. Activity results are routed by
 * request code, and several flows depend on static state set by an earlier call, such as the
 * upload URL, token and user id stored before the crop result arrives. A handle value of -1 means
 * no Lua callback is registered.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.zensatec.utils.LocationUtil;
import com.zensatec.utils.PermissionUtil;
import com.zensatec.utils.SDK;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity
{	
	/**
	 * Assigned only at the end of onCreate, and only when this activity is the task root. Every
	 * static entry point that calls getInstance() depends on it having been set.
	 */
	private static AppActivity instance;
	/**
	 * Created in initFBShare and shown by doShare; its outcome arrives through
	 * callbackManagerShare once onActivityResult forwards the share result.
	 */
	private static ShareDialog _fbShareDialog;
	/**
	 * Receives login results that onActivityResult forwards; the callback registered on it in
	 * onCreate continues the login flow.
	 */
	private static CallbackManager callbackManager;
	private static CallbackManager callbackManagerShare;
	/**
	 * Lua handle for the login result, set by setfbLoginCallbackFunc and released by
	 * callbackFBLoginFunc after a single call.
	 */
	private static int fbLoginCallbackFunc = -1;
	private static int fbShareCallbackFunc = -1;

	/**
	 * Created in InitCocosListener during onCreate, so it is bound to the main looper; FBLogin and
	 * FBLogout post to it so LoginManager runs on the UI thread instead of the Lua caller's
	 * thread.
	 */
	private static Handler handler;
	private static final int HANDLER_FB_LOGIN = 1;
	private static final int HANDLER_FB_LOGOUT = 2;

	/**
	 * 0 after doCustomHead (camera) and 1 after openSysAlbum (album); the crop upload's callbacks
	 * read it to choose which Lua callback receives the result.
	 */
	private static int currentIdx = 0;
	private static int cameraHeadCallback = -1;
	private static int albumHeadCallback = -1;
	/**
	 * Upload target, token and user id captured by doCustomHead or openSysAlbum and read later,
	 * when the crop result triggers uploadImage.
	 */
	private static String uploadImgUrl = "";
	private static String strToken = "";
	private static int userId = -1;
	/**
	 * Request codes that onActivityResult switches on; uploadImage also receives one to choose the
	 * message format and target callback.
	 */
	private static final int PICTURE_REQUEST_CODE = 1000;
	private static final int ALBUM_REQUEST_CODE = 1001;
	private static final int CROP_REQUEST_CODE = 1002;
	/**
	 * Written by startCutActivity and read back in onActivityResult for CROP_REQUEST_CODE, which
	 * returns early if it is still null.
	 */
	private static Uri uritempFile;// 剪切后图像文件

	private static int keyBackFunc = -1;
	private static boolean registerKeyback = false;
	/**
	 * Returned unchanged by getClientVersion.
	 */
	private static String clientVersion = "1.0.8";
	/**
	 * Cleared by isSimulator and extended with ":"-prefixed tags by each probe that runs, so
	 * getDeviceInfoStr reports only the probes from the last check.
	 */
	private static String deviceInfoStr = "";

	private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

	/**
	 * locationCallback stays registered and fires on every fix; locationServiceCallback is
	 * single-use and reset after its call.
	 */
	private static int locationCallback = -1;
	private static int locationServiceCallback = -1;
	/**
	 * Request code for the location settings screen opened by openLocation.
	 */
	private static final int OPEN_LOCATION = 1003;
	/**
	 * -1.0 until setDefaultLocation or the listener records a real fix.
	 */
	private static Double curLatitude = -1.0;
	private static Double curLongitude = -1.0;

	/**
	 * Volatile because checkStatus writes it from the broadcast path while the polling thread in
	 * downloadAPK reads it; -1 means no active download and ends the polling loop.
	 */
	private static volatile long downloadId = -1;
	/**
	 * Lua handle that updateProgressCallback calls repeatedly and never releases.
	 */
	private static int progressFunc = -1;

	/**
	 * Fetched lazily in downloadAPK; checkStatus and getBytesAndStatus query it, so they need a
	 * download to have been started first.
	 */
	private DownloadManager downloadManager;
	/**
	 * Absolute path of the APK destination, set in downloadAPK and read by installAPK.
	 */
	private String pathstr;
	private String apkName = "gd.apk";


	/**
	 * Shared by both buttons of the exit dialog; only the positive button acts, while the negative
	 * button just lets the dialog close.
	 */
	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == DialogInterface.BUTTON_POSITIVE){
				//退出游戏
				AppActivity.this.finish();
				// finish only closes the activity; System.exit also ends the process.
				System.exit(0);
			}
		}
	};

	/**
	 * Builds the GL view with a 5-6-5 colour, 16-bit depth and 8-bit stencil configuration. The
	 * first creation in a process also registers the SDK helper with the manifest meta-data; the
	 * static isRegistered flag is set even when the package lookup fails, so registration is never
	 * retried in that process.
	 */
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// create a stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		if (!SDK.isRegistered) {
			initValue();
			try {
				ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				SDK.register(this, appInfo);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			SDK.isRegistered = true;
		}

		return glSurfaceView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// Only logs attribution and conversion data; nothing is forwarded to Lua.
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override
			public void onConversionDataSuccess(Map<String, Object> conversionData) {
				for (String attrName : conversionData.keySet())
					Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
			}
			@Override
			public void onConversionDataFail(String errorMessage) {
				Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
			}
			@Override
			public void onAppOpenAttribution(Map<String, String> attributionData) {
				for (String attrName : attributionData.keySet()) {
					Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
				}
			}
			@Override
			public void onAttributionFailure(String errorMessage) {
				Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
			}
		};
		AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());
		AppsFlyerLib.getInstance().startTracking(this);
		// Must run before any FBLogin or FBLogout call, because those post to the handler it
		// creates.
		InitCocosListener();

		initFBShare();
		callbackManager = CallbackManager.Factory.create();
		// A successful login continues with a Graph request, and only its completion reports to
		// Lua; cancel and error report at once with the strings "cancel" or "error".
		LoginManager.getInstance().registerCallback(callbackManager,
			new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					GetFaceBookUserInfo(loginResult.getAccessToken());
				}

				@Override
				public void onCancel() {
					callbackFBLoginFunc("cancel");
				}

				@Override
				public void onError(FacebookException exception) {
					callbackFBLoginFunc("error");
				}
			});

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		// A non-root instance returns here before instance is set, so static calls keep using
		// whichever instance was stored earlier.
		if (!isTaskRoot()) {
			return;
		}

		this.getGLSurfaceView().setMultipleTouchEnabled(false);
		instance = this;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Only the first down event of Back is intercepted; repeats and other keys fall through to
		// super.
		if(event.getAction() == KeyEvent.ACTION_DOWN&& event.getRepeatCount() == 0
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			TextView titleText =new TextView(this);
			titleText.setText("Exit game？");
			titleText.setPadding(10,10,10,10);
			titleText.setGravity(Gravity.CENTER);
			titleText.setTextSize(28); //设置字体大小
			AlertDialog  alertDialog = new AlertDialog.Builder(this).create();
			
			alertDialog.setCustomTitle(titleText);
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", onClickListener);
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", onClickListener);
			alertDialog.setCancelable(false); //不可以用返回键取消
			alertDialog.setCanceledOnTouchOutside(false); //不可以点击其他地方取消
			alertDialog.show();
			// Returning true consumes the event, so the default Back behaviour never closes the
			// activity directly.
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	// for android6
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The multi-permission request code goes back to PermissionUtil, which continues its own
		// sequence with the SDK's grant listener.
		if (requestCode == PermissionUtil.CODE_MULTI_PERMISSION) {
			PermissionUtil.requestMultiPermissions(this, SDK.mPermissionGrant);
			return;
		}
		// The arrays can be empty when the request was interrupted; with nothing to read, no
		// callback is sent.
		if (permissions.length == 0 || grantResults.length == 0) {
			return;
		}
		// Only the first permission and result are examined, and the SDK receives them as
		// "permission,code", e.g. "android.permission.CAMERA,0" when granted or ",-1" when denied.
		String permission = permissions[0];
		int ret = grantResults[0];
		if (permission.equals(Manifest.permission.CAMERA)) {
			SDK.doCameraCallback(permission + "," +  ret);
		}else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			SDK.doWriteStorageCallback(permission + "," +  ret);
		}else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			SDK.doReadStorageCallback(permission + "," +  ret);
		}else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
			// Fine and coarse location both report through the same SDK callback.
			SDK.doLocationStorageCallback(permission + "," +  ret);
		}else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			SDK.doLocationStorageCallback(permission + "," +  ret);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Also removes the listener that setDefaultLocation may have registered for GPS updates.
		LocationUtil.getInstance().unRegister();
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
	}

	/**
	 * Decodes the image at localPath and re-encodes it as PNG under the external storage root plus
	 * subPath plus fileName, then asks the media scanner to index the file. The result is the
	 * string "true" or "false" for Lua. The parts are joined without separators, so subPath must
	 * start and end with one: root "/storage/emulated/0", subPath "/Pictures/" and fileName
	 * "a.png" give "/storage/emulated/0/Pictures/a.png".
	 */
	public static String SaveImage(String localPath, String subPath, String fileName) {
        Context mainContext = getContext();
        try {
            // Falls back to the relative path "mnt/sdcard" when external storage is not mounted.
            String filePath = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getPath() : "mnt/sdcard";
            filePath += subPath;
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }

			FileInputStream inputStream = new FileInputStream(localPath);
			Bitmap frontBitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			FileOutputStream outputStream = new FileOutputStream(filePath + fileName);
			boolean isSuccess;
			try {
				// The quality argument has no effect for PNG, which is lossless.
				isSuccess = frontBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				outputStream.flush();
			} finally {
				outputStream.close();
			}

			File filePic = new File(filePath + fileName);
            // Returns "true" only when the file exists after writing and compress reported
            // success; any exception, such as an unreadable localPath, ends in "false".
            if (filePic.isFile()) {
                // 通知图库更新
                Uri uri = Uri.fromFile(filePic);
                mainContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

				if (isSuccess) {
					return "true";
				} else {
					return "false";
				}

            }
        } catch (Exception e) {
			e.printStackTrace();
        }
		return "false";
	}

	private static AppActivity getInstance() {
		return instance;
	}

	/**
	 * 1 selects user-rotatable landscape and 2 selects portrait; any other value leaves the
	 * orientation unchanged.
	 */
	public static void changedActivityOrientation(int orientations) {
		switch (orientations) {
		case 1://横
			getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
			break;
		case 2://竖
			getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			break;
		}
	}

	/**
	 * Calls getImei(int) for slot 0 through reflection; if the method is absent, permission is
	 * refused or any other exception occurs, it returns the literal string "null" rather than
	 * null.
	 */
	public static String getIMEI() {
		String ImeiNum = "null";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) getInstance().getSystemService(TELEPHONY_SERVICE);
			// 通过反射获取IMEI
			Class<?> telephonyClass = telephonyManager.getClass();
			Method method = telephonyClass.getMethod("getImei", int.class);
			ImeiNum = (String) method.invoke(telephonyManager, 0);
		} catch (Exception e) {
			ImeiNum = "null";
		}
		return ImeiNum;
	}

	/**
	 * Reads the channel entry from the application meta-data. It returns null when the package
	 * lookup fails, when there is no meta-data bundle, or when the key is absent.
	 */
	public static String getChannelId() {
		Context mainContext = getContext();
		try {
			ApplicationInfo applicationInfo = mainContext.getPackageManager().getApplicationInfo(mainContext.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo != null ? applicationInfo.metaData : null;
			return bundle != null ? bundle.getString("UMENG_CHANNEL") : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The result ends with a slash so callers can append file names directly; an exception yields
	 * the literal string "null".
	 */
	public static String getStoragePath() {
		String storagePath = "";
		try {
			storagePath = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED) ? (Environment.getExternalStorageDirectory().getPath() + "/")
					: "mnt/sdcard/";
		} catch (Exception e) {
			storagePath = "null";
			e.printStackTrace();
		}
		return storagePath;
	}

	/**
	 * Lua's entry point for login; the result comes back through onActivityResult,
	 * callbackManager, GetFaceBookUserInfo and finally callbackFBLoginFunc.
	 */
	public static void FBLogin() {
		Message message = new Message();
		message.what = HANDLER_FB_LOGIN;
		handler.sendMessage(message);
	}
	
	public static void FBLogout() {
		Message message = new Message();
		message.what = HANDLER_FB_LOGOUT;
		handler.sendMessage(message);
	}

	private void InitCocosListener() {
		//fb login
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_FB_LOGIN:
					// Logging out first clears any cached session, so every FBLogin goes through
					// the login screen again with only the public_profile permission.
					LoginManager.getInstance().logOut();
					LoginManager.getInstance().logInWithReadPermissions(AppActivity.this, Arrays.asList("public_profile"));
					break;
				case HANDLER_FB_LOGOUT:
					LoginManager.getInstance().logOut();
					break;
			
				default:
					break;
				}				
			}
		};
	}
	
	/**
	 * Fetches the user's profile with the login token. On completion it sends Lua
	 * "success|<id>|<name>|<token>|<expiry millis>|<app id>". If id or name is missing, the
	 * JSONException is only printed and Lua receives no callback for that login.
	 */
	private void GetFaceBookUserInfo(final AccessToken accessToken) {
		GraphRequest request = GraphRequest.newMeRequest(
				accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						try {
							String userId = object.getString("id");
							String name = object.getString("name");
							String token = accessToken.getToken();
							long timeStamp = accessToken.getExpires().getTime();
							String appId = accessToken.getApplicationId();
							String strValue = new StringBuffer().append("success|").append(userId + "|").append(name + "|")
									.append(token + "|").append(timeStamp + "|").append(appId).toString();
							callbackFBLoginFunc(strValue);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,gender,picture,locale");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Computes a SHA-1 digest ("SHA") of each signing certificate and encodes it in Base64 with
	 * DEFAULT flags, which adds a trailing newline. Each pass of the loop overwrites keyhash, so
	 * the last signature's hash is returned; it is null when the lookup fails.
	 */
	public static String getKeyHash() {
		Context mainContext = getContext();
		Signature[] signatures;
		String keyhash = null;
		try {
			PackageInfo info = mainContext.getPackageManager().getPackageInfo(
					mainContext.getPackageName(), PackageManager.GET_SIGNATURES);
			signatures = info.signatures;
			for (Signature signature : signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				keyhash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.e("sig_log", "KeyHash=" + keyhash);
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		return keyhash;
	}

	/**
	 * Two switches run in turn. The first handles the app's own request codes: camera, album, crop
	 * and the location settings screen. The second forwards the Facebook SDK's request codes to
	 * the matching CallbackManager, without which the login and share callbacks would never fire.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("test...", "onActivityResult ... ");
		Log.e("test...requestCode:", requestCode+"");
		Log.e("test...resultCode:", resultCode+"");
		switch (requestCode) {
			case PICTURE_REQUEST_CODE:
				if (resultCode == RESULT_OK) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡可用
						// With no EXTRA_OUTPUT on the capture intent, the camera returns only a
						// small thumbnail in the "data" extra.
						Bitmap bitmap = (Bitmap) data.getExtras().get("data");
						File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
						tempDir.mkdirs();
						String imgUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gdpoker_head.jpg";
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(imgUrl);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

							FileInputStream fi = new FileInputStream(imgUrl);
							Bitmap savedBitmap = BitmapFactory.decodeStream(fi);
							fi.close();

							// The saved bitmap is inserted into MediaStore so the crop activity
							// receives a content URI instead of a raw file path.
							String path = MediaStore.Images.Media.insertImage(getContentResolver(), savedBitmap, null, null);
							startCutActivity(Uri.parse(path));
						} catch (IOException e) {
							callbackCameraFunc("null");
							e.printStackTrace();
						} finally {
							if (fos != null) {
								try {
									fos.flush();
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						callbackCameraFunc("null");
					}
				}
				break;
			case ALBUM_REQUEST_CODE:
				if (resultCode == RESULT_OK) {
					// The picked URI goes straight to the crop step; the resolved file path below
					// is only logged.
					Uri albumImagePath = data.getData();
					Log.e("albumImagePath", "albumImagePath=" + getRealPathFromURI(albumImagePath));
					startCutActivity(albumImagePath);
				}
				break;
			case CROP_REQUEST_CODE:
				if (resultCode == RESULT_OK) {
					if (uritempFile == null) {
						// Without a crop target there is nothing to read, and Lua is not notified.
						return;
					}
					try {
						InputStream cropStream = getContentResolver().openInputStream(uritempFile);
						Bitmap bm = BitmapFactory.decodeStream(cropStream);
						cropStream.close();
						FileOutputStream outputStream = null;
						String imgDir = getCacheDir().getPath();
						File file=new File(imgDir);
						if (!file.exists()){
							file.mkdirs();
						}
						String fileStr = imgDir + File.separator + "cutted.jpg";
						File f = new File(fileStr);
						outputStream = new FileOutputStream(f);
						// The crop is re-encoded as JPEG at quality 60 into the app cache as
						// cutted.jpg, and uploadImage compresses it again at the same quality.
						bm.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
						outputStream.flush();
						outputStream.close();
						Log.e("cut:", "filePath="+fileStr);
						// Passing CROP_REQUEST_CODE makes the upload report bare status codes
						// routed by currentIdx to the camera or album callback.
						uploadImage(fileStr,uploadImgUrl,strToken,CROP_REQUEST_CODE);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
				break;
			case OPEN_LOCATION:
				// The raw result code is sent as text, e.g. "0" for RESULT_CANCELED.
				callbackLocationService("" + resultCode);
			default:
				break;
		}
		
		switch (requestCode) {
		case 64206:// fb登录
			if (callbackManager != null) {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 64207:// fb分享
			if (callbackManagerShare != null) {
				callbackManagerShare.onActivityResult(requestCode, resultCode, data);
			}
			break;
		default:
			break;
		}

	}
	
	public static void setfbLoginCallbackFunc(int nHandler) {
		fbLoginCallbackFunc = nHandler;
	}
	
	/**
	 * Runs the Lua call on the GL thread, where the Lua state is used, and releases the handle
	 * afterwards, so Lua must register a new handler before each login.
	 */
	public static void callbackFBLoginFunc(final String strValue) {
		getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (fbLoginCallbackFunc != -1) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							fbLoginCallbackFunc, strValue);
					Cocos2dxLuaJavaBridge
							.releaseLuaFunction(fbLoginCallbackFunc);
				}
			}
		});
	}
	
	public static void setfbShareCallbackFunc(int nHandler) {
		fbShareCallbackFunc = nHandler;
	}
	
	/**
	 * Same pattern as the login callback: the values are "success", "cancel" or "error", and the
	 * handle is released after one call.
	 */
	public static void callbackFBShareFunc(final String strValue) {
		getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (fbShareCallbackFunc != -1) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							fbShareCallbackFunc, strValue);
					Cocos2dxLuaJavaBridge
							.releaseLuaFunction(fbShareCallbackFunc);
				}
			}
		});
	}
	
	/**
	 * Must run in onCreate before doShare, which uses the dialog this creates.
	 */
	private void initFBShare() {
		_fbShareDialog = new ShareDialog(this);
		callbackManagerShare = CallbackManager.Factory.create();
		_fbShareDialog.registerCallback(callbackManagerShare,
			new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					callbackFBShareFunc("success");
				}

				@Override
				public void onCancel() {
					callbackFBShareFunc("cancel");
				}

				@Override
				public void onError(FacebookException exception) {
					callbackFBShareFunc("error");
				}
			});
	}
	
	// 参数：json对象
	// 0:链接分享；1:家照分享
	// shareUrl：链接
	// imgPath：图片路径
	// pathType：图片来源(sdcard；assets)
	// Caption：水印文字
	// Quote：
	public static void doShare(String strValue) {

		try {
			JSONObject json = new JSONObject(strValue);
			int shareType = json.getInt("shareType");
			String shareUrl = json.getString("shareUrl");
			String imgPath = json.getString("imgPath");
			String pathType = json.getString("pathType");
			String Caption = json.getString("caption");
			String Quote = json.getString("Quote");
			
			if (shareType == 0) {
				if (ShareDialog.canShow(ShareLinkContent.class)) {
					ShareLinkContent content = new ShareLinkContent.Builder()
							.setQuote(Quote)
							.setContentUrl(Uri.parse(shareUrl)).build();
					_fbShareDialog.show(getInstance(),content);

				}
			} else if (shareType == 1) {
				if (ShareDialog.canShow(SharePhotoContent.class)) {
					Bitmap sharePhotoBitmap = null;
					try {
						InputStream photoStream;
						if (pathType.equals("sdcard")) {
							photoStream = new FileInputStream(imgPath);
						} else {
							photoStream = getInstance().getAssets().open(imgPath);
						}
						sharePhotoBitmap = BitmapFactory.decodeStream(photoStream);
						photoStream.close();

						SharePhoto sharePhoto = new SharePhoto.Builder()
								.setBitmap(sharePhotoBitmap)
								.setCaption(Caption)
								.setImageUrl(Uri.parse(shareUrl)).build();

						SharePhotoContent content = new SharePhotoContent.Builder()
								.addPhoto(sharePhoto).build();

						_fbShareDialog.show(getInstance(),content);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			Log.e("fbshare exception", e.toString());
		}
	}
	
	/**
	 * Scans every installed package and compares its package name with the argument exactly; there
	 * is no early true apart from the break.
	 */
	public static boolean isAPPInstalled(String uri) {
		PackageManager pm = getInstance().getPackageManager();
		boolean installed = false;
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.equals(uri)) {
				installed = true;
				break;
			} else {
				installed = false;
			}
		}
		return installed;
	}
	
	/**
	 * Sends shareTxt and url joined by one space; when the package is not installed it does
	 * nothing and reports nothing.
	 */
	public static void whatsAppShare(String url, String shareTxt) {
		if (isAPPInstalled("com.whatsapp")) {
			try {
				Intent waIntent = new Intent(Intent.ACTION_SEND);
				waIntent.setPackage("com.whatsapp");
				waIntent.setType("text/plain");
				waIntent.putExtra(Intent.EXTRA_TEXT, shareTxt + " " + url);
				getInstance().startActivity(waIntent);
			} catch (Exception e) {
				Log.e("whatsapp", "whatsAppShare:" + e);
			}
		}
	}
	
	public static String getClientVersion() {
		return clientVersion;
	}

	/**
	 * str becomes the smsto: recipient, and the message body is always the fixed store link; a
	 * missing target activity is caught and printed.
	 */
	public static void openWhatsApp(String str) {
		try {
			Uri mUri = Uri.parse("smsto:" + str);
			Intent mShareIntent = new Intent(Intent.ACTION_SENDTO, mUri);
			mShareIntent.setPackage("com.whatsapp");
			mShareIntent.putExtra("sms_body",
					"https://play.google.com/store/apps/details?id=com.example.activity&hl=en");
			getInstance().startActivity(mShareIntent);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only the interface named wlan0 is read. Its bytes become upper-case hex pairs joined by
	 * colons, e.g. {0x1A,0x2B,0x3C,0x4D,0x5E,0x6F} gives "1A:2B:3C:4D:5E:6F". It returns "" when
	 * the interface has no hardware address and null when there is no wlan0 or an exception
	 * occurs.
	 */
	public static String getMacAddress() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res = new StringBuilder();
				for (byte b : macBytes) {
					res.append(String.format("%02X:", b));
				}

				if (res.length() > 0) {
					// Removes the colon left after the last byte.
					res.deleteCharAt(res.length() - 1);
				}
				return res.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public static String getAndroidId() {
		String android_id = Settings.System.getString(
				getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_id;
	}
	
	public static void setKeyBackFunc(final int handler) {
		keyBackFunc = handler;
		registerKeyback = true;
	}
	
	public static void exitApp() {
		AppActivity.getInstance().finish();
		System.exit(0);
	}
	
	/**
	 * Returns the application label's string resource; a label given as literal text has labelRes
	 * 0, so the lookup throws and the result is null.
	 */
	public static synchronized String getAppName() {
		String apkName = null;
		try {
			Context context = getContext();
			int labelRes = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).applicationInfo.labelRes;
			apkName = context.getResources().getString(labelRes);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return apkName;
	}

	/**
	 * Starts the camera flow: camera, then crop, then upload. currentIdx is set to 0 and the
	 * upload parameters are stored so the crop result can upload and report to the camera
	 * callback.
	 */
	public static void doCustomHead(String uploadUrl, String token, int uid) {
		currentIdx = 0;
		uploadImgUrl = uploadUrl;
		strToken = token;
		userId = uid;

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		getInstance().startActivityForResult(intent, PICTURE_REQUEST_CODE);
	}

	public static void setCameraHeadCallback(final int handler) {
		cameraHeadCallback = handler;
	}

	public static void callbackCameraFunc(final String strValue) {
		getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (cameraHeadCallback != -1) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							cameraHeadCallback, strValue);
					Cocos2dxLuaJavaBridge
							.releaseLuaFunction(cameraHeadCallback);
				}
			}
		});
	}

	/**
	 * loadInBackground runs synchronously on the calling thread here, and the DATA column must
	 * exist or getColumnIndexOrThrow throws.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(getContext(), contentUri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	public static void setAlbumHeadCallback(final int handler) {
		albumHeadCallback = handler;
	}

	public static void callbackAlbumFunc(final String strValue) {
		getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (albumHeadCallback != -1) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							albumHeadCallback, strValue);
					Cocos2dxLuaJavaBridge
							.releaseLuaFunction(albumHeadCallback);
				}
			}
		});
	}

	/**
	 * The album flow mirrors doCustomHead with currentIdx 1, so the crop upload reports to the
	 * album callback.
	 */
	public static void openSysAlbum(String uploadUrl, String token, int uid) {
		currentIdx = 1;
		uploadImgUrl = uploadUrl;
		strToken = token;
		userId = uid;

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		getInstance().startActivityForResult(intent, ALBUM_REQUEST_CODE);
	}

	//返回true表示权限开通 否则没有开通
	public static boolean  checkPermission(String permission){
		return getContext().checkCallingOrSelfPermission(permission)== PackageManager.PERMISSION_GRANTED;
	}

	public static void startCutActivity(Uri uri) {

		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(uri, "image/*");
		cropIntent.putExtra("crop", "true");
		// 裁剪框的比例
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		cropIntent.putExtra("outputX", 100);
		cropIntent.putExtra("outputY", 100);

		cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
		cropIntent.putExtra("noFaceDetection", true);// 取消人脸识别
		// Kept static because onActivityResult reads it back; every crop writes the same small.jpg
		// on external storage.
		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath() + "/"
				+ "small.jpg");
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		getInstance().startActivityForResult(cropIntent, CROP_REQUEST_CODE);
	}
	
	public Uri getPictureUri(Intent data) {
		Uri selectedImageUri = data.getData();
		String mimeType = data.getType();
		if (selectedImageUri.getScheme().equals("file")
				&& mimeType.contains("image/")) {
			String path = selectedImageUri.getEncodedPath();
			if (path != null) {
				path = Uri.decode(path);
				ContentResolver cr = getContentResolver();
				StringBuffer buff = new StringBuffer();
				buff.append("(").append(MediaStore.Images.ImageColumns.DATA)
						.append("=").append("'" + path + "'").append(")");
				Cursor cur = cr.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.ImageColumns._ID },
						buff.toString(), null, null);
				// index first holds the column position and is then overwritten with the row's
				// _ID, so 0 after the loop means no row matched.
				int index = 0;
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					// set _id value
					index = cur.getInt(index);
				}
				if (index != 0) {
					Uri uri_temp = Uri
							.parse("content://media/external/images/media/"
									+ index);
					if (uri_temp != null) {
						selectedImageUri = uri_temp;
					}
				}
			}
		}
		return selectedImageUri;
	}

	public static String getSystemModel(){
		return android.os.Build.MODEL;
	}

	public static String getDeviceBrand(){
		return android.os.Build.BRAND;
	}

	/**
	 * Decodes the file, re-compresses it as JPEG at quality 60, and posts a multipart form with
	 * token, uid and img. The call is asynchronous, and its callbacks run on an OkHttp worker
	 * thread. The callback helpers hop to the GL thread before calling Lua.
	 */
	public static void uploadImage(String filePath,String uploadUrl,String token,final int requestCode) {
		Log.d("upload filePath = ",filePath);
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			byte[] byteArray = stream.toByteArray();
			Log.d("upload byteArrayLen=",byteArray.length+"");

			OkHttpClient client = new OkHttpClient();
			MultipartBody.Builder builder = new MultipartBody.Builder()
					.setType(MultipartBody.FORM);

			Log.d("upload userId = ",userId+"");

			// NO_WRAP keeps the Base64 on one line, so the form value has no embedded newlines.
			String base64Data = Base64.encodeToString(byteArray,Base64.NO_WRAP);
			Log.d("upload base64Data = ",base64Data);

			builder.addFormDataPart("token", token);
			// uid comes from the static userId set by doCustomHead or openSysAlbum, not from a
			// parameter.
			builder.addFormDataPart("uid", userId + "");
			// The img part carries text, a data-URI prefix followed by Base64, rather than raw
			// image bytes, and has no file name.
			builder.addFormDataPart("img", null, RequestBody.create(MediaType.parse("image/jpeg; charset=utf-8"), "data:image/png;base64,"+base64Data));

			Request request = new Request.Builder()
					.url(uploadUrl)
					.post(builder.build())
					.build();


			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					Log.d("upload fail",e.toString());
					// Camera and album codes report a descriptive string; the crop code reports
					// "-1" on failure or the bare status, and currentIdx chooses the callback.
					if (requestCode == PICTURE_REQUEST_CODE) {
						callbackCameraFunc("upload fail error = " + e.toString());
					}
					else if (requestCode == ALBUM_REQUEST_CODE){
						callbackAlbumFunc("upload fail error = " + e.toString());
					}
					else if (requestCode == CROP_REQUEST_CODE){
						Log.d("CROP_REUES fail:", e.toString() + "");
						if (currentIdx == 0) {
							callbackCameraFunc("-1");
						} else if (currentIdx == 1) {
							callbackAlbumFunc("-1");
						}
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					int code = response.code();
					// The body is never read, so only the HTTP status code reaches Lua, e.g. "200"
					// for a crop upload or "upload code = 200" for the other codes.
					response.close();
					Log.d("response code",""+code);
					if (requestCode == PICTURE_REQUEST_CODE) {
						callbackCameraFunc("upload code = " + code);
					}
					else if (requestCode == ALBUM_REQUEST_CODE){
						callbackAlbumFunc("upload code = " + code);
					}
					else if (requestCode == CROP_REQUEST_CODE){
						Log.d("CROP_REUEST finish",""+code);
						if (currentIdx == 0) {
							callbackCameraFunc(code+"");
						} else if (currentIdx == 1) {
							callbackAlbumFunc(code+"");
						}
					}
				}
			});


	}
	
	public static String getCurrentPackageName() {
		Context mainContext = getContext();
		return getPackageName(mainContext);
	}

	/**
	 * Static overload taking a Context; instance code such as installAPK still calls the inherited
	 * no-argument getPackageName.
	 */
	public static synchronized String getPackageName(Context context) {
		String pkgName = null;
		try {
			pkgName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).packageName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pkgName;
	}


	/**
	 * Resets deviceInfoStr and runs the probes with short-circuit OR, so evaluation stops at the
	 * first positive and later probes neither run nor append. With no Bluetooth adapter the result
	 * is true and deviceInfoStr is ":noHasBlueTooth". When both earlier probes are negative,
	 * isFeatures always appends the build summary.
	 */
	public static boolean isSimulator(){
		deviceInfoStr = "";
		return notHasBlueTooth()
				|| notHasLightSensorManager()
				|| isFeatures()
				|| checkIsNotRealPhone()
				|| checkPipes();
	}

	public static boolean notHasBlueTooth() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(bluetoothAdapter == null){//虚拟机一般是null
			deviceInfoStr += ":noHasBlueTooth";
			return true;
		}else{
			// An adapter with an empty name counts the same as a missing one.
			if(TextUtils.isEmpty(bluetoothAdapter.getName())){//虚拟机一般获取不到蓝牙名称
				deviceInfoStr += ":blueToothNameIsNull";
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when the device reports no default light sensor.
	 */
	public static Boolean notHasLightSensorManager() {
		SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT); // 传感器为光线传感器
		if (lightSensor == null) {
			deviceInfoStr += ":Sensor=null";
			return true;
		}
		return false;
	}

	/**
	 * Appends the build summary before testing, so it is recorded whether or not a marker matches;
	 * any single marker in the build properties is enough.
	 */
	public static boolean isFeatures(){
		deviceInfoStr += ":Build.FINGERPRINT="+Build.FINGERPRINT+
				" Build.MODEL="+Build.MODEL+" Build.MANUFACTURER="+Build.MANUFACTURER+
				" Build.BRAND="+Build.BRAND+" Build.PRODUCT="+Build.PRODUCT;
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.toLowerCase().contains("vbox")
				|| Build.FINGERPRINT.toLowerCase().contains("test-keys")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}

	//检测cpu信息
	public static boolean checkIsNotRealPhone() {
		// Substring test on the lower-cased text, so "intel" or "amd" anywhere in cpuinfo counts;
		// a failed read returns "", which gives false.
		String cpuInfo = readCpuInfo();
		if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
			deviceInfoStr += ":cpuInfo="+cpuInfo;
			return true;
		}
		return false;
	}

	/**
	 * Runs cat on /proc/cpuinfo, joins the lines without separators and lower-cases the result; an
	 * IOException yields "".
	 */
	public static String readCpuInfo() {
		String result = "";
		try {
			String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
			ProcessBuilder cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			StringBuffer sb = new StringBuffer();
			String readLine = "";
			BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
			while ((readLine = responseReader.readLine()) != null) {
				sb.append(readLine);
			}
			responseReader.close();
			result = sb.toString().toLowerCase();
		} catch (IOException ex) {
		}
		return result;
	}

	//检测模拟器上的特有文件
	private static String[] known_pipes = {
			"/dev/socket/qemud",
			"/dev/qemu_pipe"
	};
	/**
	 * The first existing path from known_pipes ends the search and adds one tag to deviceInfoStr.
	 */
	public static boolean checkPipes() {
		for (int i = 0; i < known_pipes.length; i++) {
			String pipe = known_pipes[i];
			File qemu_socket = new File(pipe);
			if (qemu_socket.exists()) {
				Log.v("Result:", "Find pipes!");
				deviceInfoStr += ":qemu_socket.exists";
				return true;
			}
		}
		Log.i("Result:", "Not Find pipes!");
		return false;
	}

	public static String getDeviceInfoStr(){
		return deviceInfoStr;
	}


	public static void shareToChooser(String content) {
		try {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, content);
			sendIntent.setType("text/plain");
			getInstance().startActivity(Intent.createChooser(sendIntent, "Share with"));
		} catch (Exception e) {
			Log.e("shareToChooser", "shareToChooser:" + e);
		}
	}

	/**
	 * Returns "" when anything throws, including a null meta-data bundle, but null when the bundle
	 * exists without the key.
	 */
	public static String getMetaData(String metaKey) {
		String res = "";
		try {
			Context mainContext = getContext();
			ApplicationInfo applicationInfo = mainContext.getPackageManager().getApplicationInfo(
					mainContext.getPackageName(), PackageManager.GET_META_DATA);
			res = applicationInfo.metaData.getString(metaKey);
		} catch (Exception e) {
			Log.e("getMetaData", "getMetaData:" + e);
		}
		return res;
	}

	public static String getDeviceBoardName(){
		return android.os.Build.BOARD;
	}

	public static String getDeviceBootLoader(){
		return android.os.Build.BOOTLOADER;
	}

	/**
	 * Reads gsm.version.baseband through reflection on SystemProperties.get; an unset property
	 * gives "no_message", and a reflection failure gives "".
	 */
	public static String  getBaseband_Ver() {
		String Version = "";
		try {
			Class<?> cl = Class.forName("android.os.SystemProperties");
			Method m = cl.getMethod("get", String.class, String.class);
			Version = (String) m.invoke(null, "gsm.version.baseband", "no_message");
		} catch (Exception e) {
		}
		return Version;
	}

	//获取位置信息
	public static void setLocation(final int luafunc) {
		// The handle is kept, not released, because every later location update calls it again.
		locationCallback = luafunc;
		getInstance().setDefaultLocation();
	}

	/**
	 * Prefers the network provider, then GPS, then the passive provider. Without either location
	 * permission it returns with no callback. A last known fix is sent as longitude first, e.g.
	 * latitude 39.9 and longitude 116.4 give "116.4,39.9,locationInit". Without a last fix, later
	 * updates arrive through locationListener.
	 */
	public void setDefaultLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		String provider = "";
		List<String> providers = locationManager.getProviders(true);
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
			Log.e("app_log", "--------->>> 01可用的位置提供器" + LocationManager.NETWORK_PROVIDER);
		} else if (providers.contains(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
			Log.e("app_log", "--------->>> 02可用的位置提供器" + LocationManager.GPS_PROVIDER);
		} else {
			provider = LocationManager.PASSIVE_PROVIDER;
			Log.e("app_log", "--------->>> 当没有可用的位置提供器");
		}

		//检查是否有上述权限
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		} else {
			Location location = locationManager.getLastKnownLocation(provider);

			if (location == null) {
				// Requests GPS updates at least 1000 ms and 1 m apart on the main looper, so
				// locationListener runs on the UI thread until onDestroy removes it.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener, Looper.getMainLooper());
				Log.e("app_log", "--------->>> location == null");
				return;
			}

			Double latitude = location.getLatitude();
			Double longitude = location.getLongitude();
			Log.e("Latitude", String.valueOf(latitude));
			Log.e("Longitude", String.valueOf(longitude));

			curLatitude = latitude;
			curLongitude = longitude;
			callbackLocationFunc(curLongitude + "," + curLatitude + ",locationInit");
		}

	}

	/**
	 * Each fix overwrites the stored coordinates and sends "lon,lat,locationChanged" through the
	 * reusable location callback.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			Double latitude = location.getLatitude();
			Double longitude = location.getLongitude();
			Log.e("changed Latitude", String.valueOf(latitude));
			Log.e("changed Longitude", String.valueOf(longitude));
			curLatitude = latitude;
			curLongitude = longitude;

			callbackLocationFunc(curLongitude + "," + curLatitude + ",locationChanged");
		}

		@Override
		public void onProviderEnabled(String s) {
			Log.e("位置提供器：", "启用");
		}

		@Override
		public void onProviderDisabled(String s) {

		}

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {

		}
	};

	/**
	 * Unlike the other callbacks, this handle is not released, since the listener may call it many
	 * times.
	 */
	public static void callbackLocationFunc(final String strData) {
		getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (locationCallback != -1) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(locationCallback, strData);
				}
			}
		});
	}

	/**
	 * From KitKat on it reads LOCATION_MODE, and a missing setting counts as disabled; earlier
	 * releases treat any non-empty allowed-provider list as enabled.
	 */
	public static boolean isLocationEnabled() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			int locationMode = 0;
			try {
				locationMode = Settings.Secure.getInt(getInstance().getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
		} else {
			String locationProviders = Settings.Secure.getString(getInstance().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	/**
	 * The settings screen's result comes back through onActivityResult as OPEN_LOCATION, which
	 * calls callbackLocationService.
	 */
	public static void openLocation(int luafunc) {
		locationServiceCallback = luafunc;
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		getInstance().startActivityForResult(intent, OPEN_LOCATION);
	}

	/**
	 * Single-use: the handle is released and reset to -1, so later results without a new
	 * registration are dropped.
	 */
	public static void callbackLocationService(final String strData) {
		getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (locationServiceCallback != -1) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(locationServiceCallback, strData);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(locationServiceCallback);
					locationServiceCallback = -1;
				}
			}
		});
	}

	/**
	 * 获得mcc和mnc
	 */
	public static String getPhoneMccAndMnc() {
		return getInstance().getMccAndMnc();
	}

	/**
	 * getSimOperator returns MCC (three digits) followed by MNC, so "310260" gives "310,260" and
	 * "46001" gives "460,01"; an empty value gives ",".
	 */
	public String getMccAndMnc() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String mccAndMnc = tm.getSimOperator();
		System.out.println("************mnc,mcc" + mccAndMnc);
		String mcc = "";
		String mnc = "";
		if (!TextUtils.isEmpty(mccAndMnc)) {
			mcc = mccAndMnc.substring(0, 3);
			mnc = mccAndMnc.substring(3);
			System.out.println("************mnc,mcc" + mnc+mcc);
		}
		return mcc + "," + mnc;
	}

	/**
	 * Stores the progress handle and calls downloadAPK on a new thread.
	 */
	public static void downloadGDApk(String apkurl, String apkname, int func) {
		progressFunc = func;
		new Thread(new Runnable() {
			@Override
			public void run() {
				getInstance().downloadAPK(apkurl, apkname);
			}
		}).start();
	}

	/**
	 * Enqueues the download into the app's external Downloads directory with a visible
	 * notification, remembering the path for installAPK. A thread then polls every 50 ms, sending
	 * "downloaded,total,status" to Lua until checkStatus sets downloadId to -1. The completion
	 * receiver is registered for each call and unregistered by checkStatus on a final state.
	 */
	private void downloadAPK(String apkurl, String apkName) {
		this.apkName = apkName;
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkurl));
		request.setAllowedOverRoaming(false);//漫游网络是否可以下载

		//设置通知栏的标题
		request.setTitle("GD Game");
		request.setDescription("downloading...");
		request.setVisibleInDownloadsUi(true);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

		//设置下载的路径
		File destFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
		request.setDestinationUri(Uri.fromFile(destFile));
		pathstr = destFile.getAbsolutePath();

		//获取DownloadManager
		if (downloadManager == null) {
			downloadManager = (DownloadManager) getContext().getSystemService(DOWNLOAD_SERVICE);
		}
		if (downloadManager != null) {
			downloadId = downloadManager.enqueue(request);
			Log.e("test", "downloadId = " + downloadId);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String data = "";
					while(downloadId != -1) {
						data = getDownloadApkState();
						Log.e("test", "thread update ...");
						updateProgressCallback(data);
						try {
							Thread.sleep(50);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Log.e("test", "thread over ...");
				}
			}).start();
		}

		//注册广播接收者，监听下载状态
		getContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * Runs for every completion broadcast but queries only the stored downloadId. Success starts
	 * the install and failure shows a toast, and both unregister the receiver. A missing row,
	 * meaning the download was removed, is treated the same way. Paused, pending and running
	 * states only log and keep the receiver.
	 */
	private void checkStatus(){
		DownloadManager.Query query = new DownloadManager.Query();
		//通过下载的id查找
		query.setFilterById(downloadId);
		Cursor cursor = downloadManager.query(query);
		if(cursor.moveToFirst()){
			int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status){
				case DownloadManager.STATUS_PAUSED:
					Log.e("app_log", "--------->>> DownloadManager STATUS_PAUSED");
					break;
				case DownloadManager.STATUS_PENDING:
					Log.e("app_log", "--------->>> DownloadManager STATUS_PENDING");
					break;
				case DownloadManager.STATUS_RUNNING:
					Log.e("app_log", "--------->>> DownloadManager STATUS_RUNNING");
					//正在下载，不做任何事情
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					downloadId = -1;
					Log.e("app_log", "--------->>> DownloadManager STATUS_SUCCESSFUL");
					//完成
					installAPK();
					getContext().unregisterReceiver(receiver);
					break;
				case DownloadManager.STATUS_FAILED:
					downloadId = -1;
					Log.e("app_log", "--------->>> DownloadManager STATUS_FAILED");
					Toast.makeText(getContext(),"下载失败", Toast.LENGTH_SHORT).show();
					getContext().unregisterReceiver(receiver);
					break;

			}
		} else {
			//下载已取消
			downloadId = -1;
			getContext().unregisterReceiver(receiver);
		}
		cursor.close();
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkStatus();
		}
	};

	/**
	 * From Android N on, the APK is exposed through a FileProvider with authority
	 * "<package>.fileprovider", which must match the provider declared in the manifest, plus a
	 * read grant; earlier releases get a plain file URI.
	 */
	private void installAPK() {
		setPermission(pathstr);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
			File apkFile=  new File(pathstr);
			String authority = getPackageName();
			Uri apkUri = FileProvider.getUriForFile(getContext(), authority + ".fileprovider", apkFile);
			// Granting temporary permission to provide the given URI to the given package.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(pathstr)), "application/vnd.android.package-archive");
		}

		getContext().startActivity(intent);
	}

	/**
	 * Makes the APK readable by everyone and writable only by the owner; a SecurityException is
	 * printed and ignored.
	 */
	private void setPermission(String absolutePath) {
		File apkFile = new File(absolutePath);
		try {
			apkFile.setReadable(true, false);
			apkFile.setWritable(true, true);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the progress string, e.g. "52428,1048576,2", where 2 is DownloadManager's
	 * STATUS_RUNNING; it returns "" when no download is active.
	 */
	public static String getDownloadApkState() {
		String data = "";
		Log.e("test002", "downloadId = " + downloadId);
		if (downloadId != -1) {
			int[] bytesAndStatus = getInstance().getBytesAndStatus(downloadId);
			data = bytesAndStatus[0] + "," + bytesAndStatus[1] + "," + bytesAndStatus[2];
		}
		return data;
	}


	/**
	 * 通过query查询下载状态，包括已下载数据和代表状态的STATUS_XXX
	 * [0]:downloaded
	 * [1]:total_size
	 * [2]:statusFlag
	 */
	private int[] getBytesAndStatus(long downloadId) {
		// Until the query finds a row the result is 0 bytes of 1 total with status 0; while the
		// size is unknown, DownloadManager reports a total of -1.
		final int[] bytesAndStatus = new int[] { 0, 1, 0 };
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		Cursor c = null;
		try {
			c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bytesAndStatus;
	}

	/**
	 * Posted to the GL thread; the handle is reused for every progress tick.
	 */
	public static void updateProgressCallback(final String strValue) {
		getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (progressFunc != -1) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(progressFunc, strValue);
				}
			}
		});
	}

	/**
	 * Parses "k1:v1,k2:v2" into an event map {k1=v1, k2=v2} before tracking. A pair without a
	 * colon maps to "". Text after a second colon is dropped, so "t:12:30" stores t=12. A repeated
	 * key keeps its last value.
	 */
	public static void doAppsFlyerTrackEvent(String strEventName,String strValue){
		Log.e("traceEvent", "strValue="+strValue);
        Map<String, Object> eventValue = new HashMap<String, Object>();
		String[] data = strValue.split(",");
		for (int i=0;i<data.length;i++) {
			String str = data[i];
			Log.e("traceEvent", "str="+str);
			String[] keyValue = str.split(":");
			Log.e("traceEvent", "data.length="+keyValue.length);
			for (int j=0;j<keyValue.length;j++) {
				Log.e("traceEvent", "data["+j+"]="+keyValue[j]);

				String key = keyValue[0];
				String value = "";
				if(keyValue.length > 1){
					value = keyValue[1];
				}
				eventValue.put(key, value);
				Log.e("traceEvent", "i = "+i + " key="+key+"  value = "+ value);
			}
		}
		Log.e("traceEvent", "eventName="+strEventName);
		AppsFlyerLib.getInstance().trackEvent(getInstance().getApplicationContext(), strEventName, eventValue);
	}

	private void initValue()
	{
	}
}
