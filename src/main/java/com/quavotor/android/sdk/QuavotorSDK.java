/*
 * Serves as the host app's entry point to the SDK. init reads the bundled sdk_cfg, settles the
 * channel and device ids into static fields, and starts InitTask on a worker thread to fetch the
 * InitConfig. InitTask reports the outcome through SDKCallback.onInitFinished on the UI thread.
 * The show* methods and logout only act once that fetch has stored a non-null initConfig, and
 * return false before then. Login state lives in the shared SessionState singleton, which init,
 * logout and onDestroy clear.
 */
package com.quavotor.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quavotor.android.sdk.activity.QuavotorCustomerServiceActivity;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.activity.QuavotorOrderActivity;
import com.quavotor.android.sdk.activity.QuavotorUserInfoActivity;
import com.quavotor.android.sdk.model.SkmPaymentHolder;
import com.quavotor.android.sdk.model.SkmRoleInfo;
import com.quavotor.android.sdk.model.SkmUserHolder;
import com.quavotor.android.sdk.model.SkmUserInfo;
import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.service.QuavotorSdkService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRouter;
import unnamed.EventTracker;
import unnamed.InitConfig;
import unnamed.LoginResult;
import unnamed.Logger;
import unnamed.ResourceIds;
import unnamed.VersionInfo;

public class QuavotorSDK {
	private boolean initialized = false;
	private InitConfig initConfig;
	/**
	 * Stored only by init, and only after sdk_cfg has been read. onLoginFinished and InitTask call
	 * it directly, so init must have been given a callback before either one fires.
	 */
	SDKCallback sdkCallback;	
	/**
	 * Replaced by each showPayment call that passes the init check and goes on to launch the order
	 * screen.
	 */
	private PaymentCallback paymentCallback;	
	/**
	 * Sent to the login screen as the "autologin" extra by showLoginView; it can be changed
	 * through setAutoLogin.
	 */
	private boolean autoLogin = true;
	
	/**
	 * productId and productToken are copied from init's arguments; they stay null until init gets
	 * past the config read.
	 */
	private static String productId;
	private static String productToken;
	/**
	 * Starts as an empty string, so getDeviceId returns "" until init computes a value.
	 */
	private static String deviceId = "";
	/**
	 * Resolved by init from the asset file or the saved copies, falling back to "default";
	 * writePackageChannelId reads this field directly.
	 */
	private static String channelId ;
	
	/**
	 * Overwritten by init, onDestroy and each show* call; getContext returns whichever Activity
	 * was recorded last.
	 */
	private static Activity currentActivity;
	/**
	 * Set from any sdk_cfg key that contains "company_name"; it stays null if no such key appears.
	 */
	public static String companyName;
	
    EventTracker eventLogger;

	private QuavotorSDK() {}
	
	public SDKCallback getSdkCallback() {
		return sdkCallback;
	}

	public PaymentCallback getPaymentCallback() {
		return paymentCallback;
	}

	
	
	/**
	 * The holder class is loaded on the first call here, so the JVM creates the single instance
	 * lazily and only once.
	 */
	public static QuavotorSDK getInstance() {
		return InstanceHolder.instance;
	}
	


	/**
	 * Reports a null user and marks the holder with state code 3 if there is no session, no auth
	 * token, no user, or the user is not activated; in that case the session is also cleared.
	 * Otherwise it passes the session's user and the same holder to the host callback.
	 */
	public void onLoginFinished(SkmUserHolder userHolder) {
		LoginResult session = SessionState.InstanceHolder.getInstance().session;
		if(session == null || TextUtils.isEmpty(session.authToken) || session.userInfo == null || !session.userInfo.isActivate()) {
			userHolder.setStateCode(3);
			SessionState.InstanceHolder.getInstance().setLoginSession(null);
			sdkCallback.onLoginFinished(null, userHolder);
			return;
		}

		sdkCallback.onLoginFinished(SessionState.InstanceHolder.getInstance().session.userInfo, userHolder);
	}
	
	/**
	 * Implemented by the host. InitTask passes true only after a non-null InitConfig; false comes
	 * from a failed sdk_cfg read, from no network (once the dialog is dismissed), or from a failed
	 * fetch.
	 */
	public interface SDKCallback {
		int CODE_SUCCESS = 5;
		int CODE_ERROR_NET = 10;
		int CODE_ERROR_PARAM_CONFIG = 12;
		
		void onLogout();
		
		void onLoginFinished(SkmUserInfo userInfo, SkmUserHolder userHolder);
		
		void onInitFinished(boolean success);
		
	}
	
	static class InstanceHolder {
		private static QuavotorSDK instance = new QuavotorSDK();

		private InstanceHolder() {}
	}
	
	/**
	 * Supplied by the host to showPayment and exposed through getPaymentCallback.
	 */
	public interface PaymentCallback{
		void onPayCancel(SkmPaymentHolder paymentHolder);
		
		void onPayFailed(SkmPaymentHolder paymentHolder);
		
		void onPayFinished(SkmPaymentHolder paymentHolder);
		
		void onPaySuccess(SkmPaymentHolder paymentHolder);

		void onError();
		
	}
	
	/**
	 * The steps run in this order: read sdk_cfg (stop on failure), set up the router and event
	 * upload, resolve the ids, store the callback, clear the session, then fetch remotely or show
	 * the no-network dialog.
	 */
	public void init(final Activity activity, String product_id,String product_token, final SDKCallback callback) {

		currentActivity = activity;
		AssetManager asset = activity.getAssets();
		InputStream fis;
		try {
			// sdk_cfg holds key=value lines; only the first '=' splits, so values may contain '='.
			// Keys containing '#' are skipped as comments, and any key containing "company_name"
			// sets companyName; api_hosts lists the API servers to use, tried in order. If the file
			// cannot be opened, init reports failure and stops before anything else is set up.
			fis = asset.open("quavotor_sdk/sdk_cfg");
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			BufferedReader br = new BufferedReader(isr);            
			String line;
			String strPattern = "=";  
			while ((line = br.readLine()) != null) {        
				// Lines with no '=' are skipped, and so are blank lines.
				if(TextUtils.isEmpty(line) || line.indexOf(strPattern) < 0)
					continue;
				// Only the key is trimmed here; each value is trimmed where it is used. For
				// example, "api_hosts = a.com,b.com" gives the hosts ["a.com", "b.com"], but
				// "a.com, b.com" keeps a leading space on " b.com".
				String sKeyWord =  line.substring(0,line.indexOf(strPattern)).trim();			
				String sValueWord =  line.substring(line.indexOf(strPattern)+1);
				if(!sKeyWord.contains("#"))
				{
					if(sKeyWord.contains("company_name"))
						companyName = sValueWord.trim();
					else if(sKeyWord.equals("api_hosts"))
						ApiRouter.setHosts(sValueWord.trim().split(","));
				}
			}
			br.close();
		} catch (Exception e) {
			Toast.makeText(activity, "ERROR" + ":assets/quavotor_sdk/sdk_cfg missing", Toast.LENGTH_LONG).show();
			Log.e("quavotor_sdk","assets/quavotor_sdk/sdk_cfg missing");
			if(callback != null) {
				callback.onInitFinished(false);
			}
			return;
		}
		// Runs after the loop, so any api_hosts value has already gone to ApiRouter.setHosts.
		ApiRouter.getInstance().init(activity);
		eventLogger = EventTracker.getInstance();
		eventLogger.startUploadThread();
		
		ResourceIds.init(activity);
		InstanceHolder.instance.initialized = initialized;
		productId = product_id;
		productToken = product_token;
		// All three sources are read before the choice is made. The two stored copies live under
		// the external storage root.
		String assetChannel = readAssetChannelId(activity);
		String localChannel = readLocalChannelId();
		String packageChannel = readPackageChannelId(activity);

		// The channel id bundled in assets wins and is saved to storage; otherwise the saved per-package copy, then the shared one
		if(!TextUtils.isEmpty(assetChannel) && !"default".equals(assetChannel.trim())&&!"null".equals(assetChannel.trim())&&!"".equals(assetChannel.trim()) && !"0".equals(assetChannel.trim())) {
			channelId = assetChannel;
			writeLocalChannelId(channelId);
			writePackageChannelId(activity);			
		}else {
			// The per-package copy is preferred over the shared one; if neither exists, the id
			// becomes "default".
			if(TextUtils.isEmpty(packageChannel)) {
				if(TextUtils.isEmpty(localChannel)) {
					channelId = "default";
				}else {
					channelId = localChannel;
				}
			}else {
				channelId = packageChannel;
			}
		}
		
		Logger.logDebug("skm_channelId", ""+channelId);
		
		try {
			// If this throws, deviceId keeps its earlier value, which is "" on the first init.
			deviceId = QuavotorGiftActivity.ApiClient.getDeviceHash(activity);
			if(deviceId == null) {
				// No hash could be made of the device; its Android id stands in.
				deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
			Logger.logDebug("skm_deviceId", "generate device id error");
			Logger.logError(e);
		}
		this.sdkCallback = callback;
		// Any earlier login is dropped so that each init starts with no session.
		SessionState.InstanceHolder.getInstance().setLoginSession(null);
		
		// With a network, the fetch runs off the UI thread. Without one, the dialog is shown and
		// init reports false.
		if(QuavotorGiftActivity.ApiClient.isNetworkConnected(activity)){
			new Thread(new InitTask(activity)).start();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(ResourceIds.StringIds.noNetworkMessage);
			builder.setPositiveButton(ResourceIds.StringIds.confirm, null);
			AlertDialog dialog = builder.show();
			// onDismiss fires for both the button and a back-press dismissal, so false is reported
			// either way.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(callback != null) {
						callback.onInitFinished(false);
					}
				}
			});
		}		
	}

	/**
	 * Records an exit event, stops the service and clears the session. Role info is left in place;
	 * logout is the call that clears it.
	 */
	public void onDestroy(Activity activity) {
		currentActivity = activity;

		EventTracker.getInstance().track(EventTracker.EVENT_CODE_070202,"exit game");
		Intent intent = new Intent(activity, QuavotorSdkService.class);
		intent.setAction("com.quavotor.android.ACTION_DESTORY");
		activity.stopService(intent);
		SessionState.InstanceHolder.getInstance().setLoginSession(null);
	}

	/**
	 * Returns true only when the login screen is started. For example, if the server reports
	 * versionNo 12 against a local versionCode of 10 with forceUpdate 1, the update screen opens
	 * and false is returned; with forceUpdate 0, login opens and true is returned.
	 */
	public boolean showLoginView(Activity activity){
		currentActivity = activity;
		boolean ret = false;
		if(activity != null && initConfig != null) {
			final VersionInfo v = initConfig.getNewVersion();
			if(v.getVersionNo() > QuavotorGiftActivity.ApiClient.getVersionCode(activity) && v.getForceUpdate() == 1) {
					Intent intent = new Intent(activity, QuavotorMainActivity.class);
					intent.setAction("com.quavotor.android.sdk.download_update");
					activity.startActivity(intent);
				}else {
					Intent intent = new Intent(activity, QuavotorMainActivity.class);
					intent.putExtra("autologin", autoLogin);
					intent.setAction("com.quavotor.android.sdk.ACTION_LOGIN");
					activity.startActivity(intent);
					ret = true;
				}
		}else {
			ret = false;
		}

		return ret;
	}
	
	public void updateRoleInfo(SkmRoleInfo info) {
		SessionState.InstanceHolder.getInstance().setRoleInfo(info);
	}
	
	/**
	 * Status 0 opens the guest page and returns true. USER_TYPE_DEFAULT opens the user info screen
	 * and returns true. No session, or any other status, returns false without opening anything.
	 */
	public boolean showUserCenter(Activity activity) {
		currentActivity = activity;
		boolean ret = true;
		if(activity != null && initConfig != null) {
			boolean isLogin = false;
			if(SessionState.InstanceHolder.getInstance().session != null) {
				SkmUserInfo userInfo = SessionState.InstanceHolder.getInstance().session.userInfo;
				if(userInfo.getUserStatus() == 0) {
					Intent intent = new Intent(activity, QuavotorMainActivity.class);
					intent.setAction("com.quavotor.android.sdk.ACTION_GUEST_PAGE");
					activity.startActivity(intent);
					return ret;
				}else if(userInfo.getUserStatus() == SkmUserInfo.USER_TYPE_DEFAULT) {
					isLogin = true;
				}
			}
			if(isLogin) {
				Intent intent = new Intent(activity, QuavotorUserInfoActivity.class);
				activity.startActivity(intent);
			}else{
				ret = false;
			}
						
		}else {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Returns false without opening anything if the activity is null or init has not finished.
	 */
	public boolean showCustomerService(Activity activity) {
		currentActivity = activity;
		boolean ret = true;
		if(activity != null && initConfig != null) {
			Intent intent = new Intent(activity, QuavotorCustomerServiceActivity.class);
			activity.startActivity(intent);					
		}else {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Returns false, and leaves the stored payment callback unchanged, if the activity is null or
	 * initConfig is not yet set.
	 */
	public boolean showPayment(
			@NonNull Activity activity, String subject,String desc,@NonNull String productOrderNo,
			Double price, int amount, Double totalFee,
			String extrasParams, PaymentCallback paymentCallback) {
		currentActivity = activity;
		boolean ret = true;
		if(activity != null && initConfig != null) {
			// Rounds to two decimals. Locale.US keeps '.' as the separator so that Double.valueOf
			// can parse the text back, for example 9.999 becomes 10.0 and 1.234 becomes 1.23.
			price = Double.valueOf(String.format(Locale.US, "%.2f", price));
			totalFee = Double.valueOf(String.format(Locale.US, "%.2f", totalFee));
			this.paymentCallback = paymentCallback;
			Intent intent = new Intent(activity, QuavotorOrderActivity.class);
			intent.putExtra("subject", subject);
			intent.putExtra("desc", desc);
			intent.putExtra("productOrderNo", productOrderNo);
			intent.putExtra("price", price);
			intent.putExtra("amount", amount);
			intent.putExtra("totalFee", totalFee);
			intent.putExtra("callbackUrl", "");
			intent.putExtra("extrasParams", extrasParams);
			activity.startActivity(intent);
		}else {
			ret = false;			
		}
		return ret;
	}
	
	/**
	 * Sends the action to the service with no init check; disableFloatView works the same way.
	 */
	public void enableFloatView(@NonNull Activity activity) {
		Intent intent = new Intent(activity,QuavotorSdkService.class);
		intent.setAction("com.quavotor.android.ACTION_ENABLE_FLOATVIEW");
		activity.startService(intent);
	}
	
	public void disableFloatView(@NonNull Activity activity) {
		Intent intent = new Intent(activity,QuavotorSdkService.class);
		intent.setAction("com.quavotor.android.ACTION_DISABLE_FLOATVIEW");
		activity.startService(intent);
	}
	
	/**
	 * Asks the service to log out, then clears the role and session. It returns false, and clears
	 * nothing, until initConfig is set.
	 */
	public boolean logout(@NonNull Activity activity) {
		if(activity != null && initConfig != null) {
			Intent intent = new Intent(activity, QuavotorSdkService.class);
			intent.setAction("com.skymooms.android.ACTION_LOGOUT");
			activity.startService(intent);
			SessionState.InstanceHolder.getInstance().setRoleInfo(null);
			SessionState.InstanceHolder.getInstance().setLoginSession(null);
			return true;
		}
		return false;
	}
	
	
	public JSONArray getSysConfig() {
		return null;
	}
	
	public final void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
	
	/**
	 * Returns the fetched InitConfig, which is null until InitTask has stored it.
	 */
	public InitConfig getAccessToken() {
		return initConfig;
	}
	
	public Activity getContext() {
		return currentActivity;
	}
	
	/**
	 * Returns null when no one is logged in.
	 */
	public SkmUserInfo getUserInfo() {
		LoginResult session = SessionState.InstanceHolder.getInstance().session;
		if(session == null) return null;
		return session.userInfo;
	}
	
	/**
	 * Performs the remote half of init on the thread started by init, touching views and callbacks
	 * only through runOnUiThread.
	 */
	class InitTask implements Runnable {

		Activity context;
		public InitTask(Activity context) {
			this.context = context;
		}
		
		@Override
		public void run() {
			Message msg = new Message();
			// Runs on a worker thread; initConfig is written here and read by the show* methods
			// on the UI thread, which return false until this has stored a non-null value.
			initConfig = InitConfig.fetchInit(context, msg);

			if(initConfig==null ){
				eventLogger.track(EventTracker.EVENT_CODE_010101,"init sdk failed");
			}else{
				// Mirrors the config into SessionState so that code holding only the session can
				// read it.
				SessionState.InstanceHolder.getInstance().initConfig = initConfig;
				eventLogger.track(EventTracker.EVENT_CODE_010101,"init sdk success");
			}

			if(initConfig != null) {
				// Each entry with an openEvent key sets event tracking, so the last such entry
				// wins. For example, [{"openEvent":"1"},{"openEvent":"0"}] leaves tracking
				// disabled, and any value other than "1" disables it. An entry that is not an
				// object is printed and skipped.
				JSONArray sysConfig = initConfig.getSysConfig();
				if(sysConfig!=null && sysConfig.length()!=0){
					 for(int i=0;i<sysConfig.length();i++){
						 try {
							JSONObject jo = sysConfig.getJSONObject(i);
							if(jo.has("openEvent")){
								String eventEnable = jo.getString("openEvent");
								if("1".equals(eventEnable)){
									eventLogger.setEnabled(true);
								}else{
									eventLogger.setEnabled(false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					 }
				}

				
				// Opens the update screen whenever the server version is higher, forced or not,
				// and init still reports success afterwards. For example, a local 10 against a
				// remote 11 opens the screen.
				int versionCode = initConfig.getNewVersion().getVersionNo();
				if(QuavotorGiftActivity.ApiClient.getVersionCode(context) < versionCode) {
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Intent intent = new Intent(context, QuavotorMainActivity.class);
							intent.setAction("com.quavotor.android.sdk.download_update");
							context.startActivity(intent);
						}
					});
					
				}
				
				// The service receives the config as an extra with the init action before the host
				// hears that init succeeded.
				Intent intent = new Intent(context, QuavotorSdkService.class);
				intent.putExtra("access_token", initConfig);
				intent.setAction("com.skymooms.android.ACTION_INIT");
				context.startService(intent);
				
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sdkCallback.onInitFinished(true);
					}
				});
			
			} else {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sdkCallback.onInitFinished(false);
					}
				});
			}
		}
	}
	
	/**
	 * Reads <external storage>/quavotor/<package name>/cid.skm in 100-byte chunks. It returns the
	 * raw untrimmed text, or null when storage is not mounted, the file is missing or empty, or
	 * the read throws.
	 */
	private static String readPackageChannelId(Context cxt) {
		String channelId = null;
		if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
		{
			File file_dir = new File(android.os.Environment.getExternalStorageDirectory(), "quavotor");
			if(file_dir.exists())
			{
				File file = new File(file_dir, cxt.getPackageName());
				if(file.exists())
				{
					file = new File(file, "cid.skm");
					if(file.exists() && file.length() != 0)
					{
		                FileInputStream inputStream = null;
		                try {
		                    inputStream = new FileInputStream(file);
		                    byte[] buffer = new byte[100];
		                    int count = 0;
		                    StringBuffer content = new StringBuffer();
		                    while ((count = inputStream.read(buffer)) != -1) {
		                    	content.append(new String(buffer, 0, count, "utf-8"));
		                    } 
		                    inputStream.close();
		                    channelId = content.toString();
		                } catch (Exception e) {
		                	Logger.logDebug("getChannelId-->read package", e.getMessage());
		                }              
					}
				}
			}
		}
		return channelId;
	}
	
	/**
	 * Works the same way as readPackageChannelId, but reads the copy shared by all packages at
	 * <external storage>/quavotor/cid.skm.
	 */
	private static String readLocalChannelId() {
		String channelId = null;
			if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
			{
			File file_dir = new File(android.os.Environment.getExternalStorageDirectory(), "quavotor");
			if(file_dir.exists())
			{
				File file = new File(file_dir, "cid.skm");
				if(file.exists() && file.length() != 0)
				{
		                FileInputStream inputStream = null;
		                try {
		                    inputStream = new FileInputStream(file);
		                    byte[] buffer = new byte[100];
		                    int count = 0;
		                    StringBuffer content = new StringBuffer();
		                    while ((count = inputStream.read(buffer)) != -1) {
		                    	content.append(new String(buffer, 0, count, "utf-8"));
		                    } 
		                    inputStream.close();
		                    channelId = content.toString();
		                } catch (Exception e) {
		                	Logger.logDebug("getChannelId-->read locol", e.getMessage());
		                }               
				}
			}
		}
		return channelId;
	}
	
	/**
	 * Returns the asset's contents unchanged, or null when it cannot be opened or is empty. Both
	 * branches below give that same result, and init does the placeholder filtering.
	 */
	private static String readAssetChannelId(Context cxt) {
		String channelId = null;
		try {
			InputStream is = cxt.getAssets().open("quavotor_sdk/channel_id.txt");
			StringBuffer buffer = new StringBuffer();
			byte[] byteBuffer = new byte[100];
			int len = 0;
			while ((len = is.read(byteBuffer)) != -1) {
				buffer.append(new String(byteBuffer, 0, len, "utf-8"));
			}
			is.close();
			channelId = buffer.length()==0?null:buffer.toString();
		} catch (IOException e) {
			Logger.logDebug("getChannelId-->read config", e.getMessage());
		}
		if("default".equals(channelId) || "null".equals(channelId)||"".equals(channelId) || "0".equals(channelId)) {
			return channelId;
		}else {
			return TextUtils.isEmpty(channelId)?null:channelId;
		}
	}
	
	/**
	 * Writes nothing for an empty id or for "default". It creates the quavotor folder if needed
	 * and replaces any existing file with the id's bytes.
	 */
	private static void writeLocalChannelId(String channelId) {
		if(TextUtils.isEmpty(channelId)) {
			Logger.logDebug("getChannelId-->write to local", "channelId is null");
			return;
		}
		if("default".equals(channelId)) {
			Logger.logDebug("getChannelId-->write to local", "channelId is default");
			return;
		}
		if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
		{
			try {
				File file_dir = new File(android.os.Environment.getExternalStorageDirectory(), "quavotor");
				if(!file_dir.exists()) {
					file_dir.mkdirs();
				}
				File file = new File(file_dir, "cid.skm");
				if(file.exists()) {
					file.delete();
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(channelId.getBytes());
				fos.flush();
				fos.close();
			}catch(Exception ex) {
				Logger.logDebug("getChannelId-->write to local", ex.getMessage());
			}
		}else {
			Logger.logDebug("getChannelId-->write to local", "not find sd card");
		}
		
	}
	
	/**
	 * Takes the id from the static channelId rather than a parameter, so it must run after init
	 * has assigned that field. Empty and "default" ids are skipped, as in writeLocalChannelId.
	 */
	private static void writePackageChannelId(Context cxt) {
		if(TextUtils.isEmpty(channelId)) {
			Logger.logDebug("getChannelId-->write to package", "channelId is null");
			return;
		}
		if("default".equals(channelId)) {
			Logger.logDebug("getChannelId-->write to package", "channelId is default");
			return;
		}
		if(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()))
		{
			try {
				File file_dir = new File(android.os.Environment.getExternalStorageDirectory(), "quavotor");
				if(!file_dir.exists()) {
					file_dir.mkdirs();
				}
				File packageDir = new File(file_dir, cxt.getPackageName());
				if(!packageDir.exists()) {
					packageDir.mkdirs();
				}
				File file = new File(packageDir, "cid.skm");
				if(file.exists()) {
					file.delete();
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(channelId.getBytes());
				fos.flush();
				fos.close();
			}catch(Exception ex) {
				Logger.logDebug("getChannelId-->write to local", ex.getMessage());
			}
		}else {
			Logger.logDebug("getChannelId-->write to local", "not find sd card");
		}		
	}

	public static String getProductId() {
		return productId;
	}

	/**
	 * Returns "" before init has run; after init it holds the device hash or the Android id.
	 */
	public static String getDeviceId() {
		return deviceId;
	}

	public static String getProductToken() {
		return productToken;
	}

	/**
	 * Returns null before init has resolved the id, and "default" when no source supplied one.
	 */
	public static String getChannelId() {
		return channelId;
	}
	
	
}
