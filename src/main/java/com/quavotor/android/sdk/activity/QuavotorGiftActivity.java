/*
 * Shows a gift page in a WebView under a title bar, asks the SDK service for the gift list, and
 * passes the service's broadcast result to a Handler. onCreate sets up the views, adds the script
 * bridge "external" on API 17 and above, and starts the service with action "gift_list". onStart
 * registers GiftReceiver for the GIFT_LIST broadcast under the service's broadcast permission, and
 * onStop unregisters it, so results arrive only while the activity is started. The nested
 * ApiClient is a static set of request helpers: endpoint methods URL-encode their JSON into a
 * "json_data" query, format it onto a path prefix and hand the URL plus the raw JSON to ApiRouter.
 * The HTTP helpers add a "sign" field built by sign(), and utility methods read version info,
 * network state and a device hash.
 */
package com.quavotor.android.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.alipay.android.app.encrypt.MD5;
import com.quavotor.android.sdk.service.QuavotorSdkService;
import com.quavotor.android.sdk.view.SkmTitleBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRouter;
import unnamed.ResourceIds;

public class QuavotorGiftActivity extends Activity {

	WebView webView;
	/**
	 * Package-private so GiftReceiver can post to it through the activity reference; it is set in
	 * onCreate, which runs before onStart registers the receiver.
	 */
	Handler handler;
	private SkmTitleBar titleBar;
	private GiftReceiver giftReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.gift_activity);
		
		getSystemService(Context.CLIPBOARD_SERVICE);
		webView = (WebView) findViewById(ResourceIds.ViewIds.gift_web_view);
		
		titleBar = (SkmTitleBar) this.findViewById(ResourceIds.ViewIds.title_bar);
		titleBar.setTitle(ResourceIds.StringIds.gift_title);
		titleBar.setLeftIcon(ResourceIds.DrawableIds.title_back, new GiftBackListener(this));
		titleBar.hideRightIcon();
		
		// GiftReceiver posts messages with what 1 and the broadcast's "data" string as obj to this
		// handler.
		handler = new GiftResultHandler(this);
	    webView.setWebViewClient(new GiftWebViewClient(this));
	    webView.getSettings().setJavaScriptEnabled(true);
	    // below API 17 every public method of the bridge, getClass() included, is open to page script
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    	webView.addJavascriptInterface(new ApiClient(), "external");
	    }
	    
		// The request goes out as a service intent; GiftReceiver, registered in onStart, is what
		// picks up a GIFT_LIST broadcast afterwards.
		Intent service = new Intent(this, QuavotorSdkService.class);
		service.setAction("gift_list");
		startService(service);
		
		// One receiver instance is created per activity and reused for every onStart/onStop pair.
		giftReceiver = new GiftReceiver();
	}
	@Override
	protected void onStart() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quavotor.android.sdk.GIFT_LIST");
		// Only senders holding the permission returned by broadcastPermission can deliver to this
		// receiver.
		registerReceiver(giftReceiver, filter,
				QuavotorSdkService.broadcastPermission(this), null);
		
		super.onStart();
	}
	@Override
	protected void onStop() {
		// unregisterReceiver throws if the receiver is not registered; the empty catch lets onStop
		// finish and still call super.
		try{
			unregisterReceiver(giftReceiver);
		} catch (Exception e) {
			
		}
		super.onStop();
	}
	/**
	 * Static nested class, so it holds no activity reference; each helper is static and stateless,
	 * taking everything it needs as arguments.
	 */
	public static class ApiClient{
		
		private static final String API_PATH = "/api";
		/**
		 * Each template takes a path prefix and then the URL-encoded JSON; for example
		 * CHECK_AUTH_URL with API_PATH and "%7B%7D" gives "/api/check_auth?json_data=%7B%7D".
		 */
		private static final String CHECK_AUTH_URL = "%s/check_auth?json_data=%s"; 
		private static final String REGISTER_URL = "%s/register?json_data=%s";
		private static final String REGISTER_GUEST_URL = "%s/register_guest?json_data=%s";
		private static final String REGISTER_BY_SMS_GUEST_URL = "%s/register_by_sms_guest?json_data=%s";
		private static final String LOGIN_BY_NAME_URL = "%s/login_by_name?json_data=%s";
		private static final String LOGIN_BY_SMS_CODE_URL = "%s/login_by_sms_code?json_data=%s";
		private static final String LOGIN_BY_RAND_URL = "%s/login_by_rand?json_data=%s";
		private static final String LOGOUT_URL = "%s/logout?json_data=%s";
		private static final String BIND_MOBILE_URL = "%s/bind_mobile?json_data=%s";
		private static final String UNBIND_MOBILE_URL = "%s/unbind_mobile?json_data=%s";
		private static final String SET_NAME_URL = "%s/set_user_name?json_data=%s";
		private static final String UPDATE_NICK_NAME_URL = "%s/update_nick_name?json_data=%s";
		// 走post请求
		private static final String UPDATE_AVATAR_URL = "%s/update_avatar";
		private static final String UPDATE_SEX_URL = "%s/update_sex?json_data=%s";
		
		private static final String GET_ACTIVE_MSG_URL = "%s/get_active_msg?json_data=%s";
		private static final String INIT_URL = "%s/init?json_data=%s";
		private static final String RESET_PWD_URL = "%s/reset_pwd?json_data=%s";
		private static final String UPDATE_PWD_URL = "%s/update_pwd?json_data=%s";
		
		//utility
		private static final String UTILITY_PATH = "/utility";
		private static final String GET_SMS_CODE_URL = "%s/get_sms_code?json_data=%s";
		
		//service
		private static final String SERVICE_PATH = "/service";
		private static final String GET_FAQ_LIST_URL = "%s/get_faq_list?json_data=%s";
		private static final String POST_MY_PROBLEM_LIST = "%s/get_my_problem_list?json_data=%s";
		private static final String GET_AGREEMENT_URL = "%s/get_agreement?json_data=%s";

		private static final String GET_GIFT_LIST = "%s/giftList?json_data=%s";
		 

		/**
		 * Has a single %s, so putUserInfo's extra encoded-JSON argument is ignored by
		 * String.format and the URL is "/service/post_user_info/put_user_info".
		 */
		private static final String POST_USER_INFO = "%s/put_user_info";
		/**
		 * Prefix for GET_GIFT_LIST, giving "/service/get_gift/giftList?json_data=...".
		 */
		private static final String GET_MAIN_PATH = "/service/get_gift";
		private static final String POST_INFO_PATH = "/service/post_user_info";
		
		private static final String CHECK_ACTIVE_CODE = "%s/check_active_code?json_data=%s";
			    
		/**
		 * Builds the whole multipart body in memory: a json_data part, a sign part computed over
		 * the raw jsonData, then the file at path as avatar.png. Returns the parsed reply only on
		 * HTTP 200; any other status or any exception yields null.
		 */
		public static JSONObject uploadAvatar(String url, String jsonData, String path) {
			try{
				ByteArrayOutputStream postOutStream = new ByteArrayOutputStream();
				postOutStream.write(String.format("", "").getBytes());
				postOutStream.write(String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n","json_data").getBytes());
				postOutStream.write(String.format("", jsonData).getBytes());
				postOutStream.write(String.format("", "").getBytes());
				postOutStream.write(String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n","sign").getBytes());
				postOutStream.write(String.format("", sign(jsonData)).getBytes());
				postOutStream.write(String.format("", "").getBytes());
				postOutStream.write(String.format( "Content-Disposition: form-data; name=\"avatar\"; filename=\"%s.png\"\r\n","avatar").getBytes());

				postOutStream.write("Content-Type: image/png\r\n\r\n".getBytes());

				// The file is read fully into the buffer; a missing path throws
				// FileNotFoundException, caught below, so the method returns null without
				// connecting.
				File file = new File(path);
				
					FileInputStream fis = new FileInputStream(file);
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = fis.read(buffer)) != -1) {
						postOutStream.write(buffer, 0, len);
					}
					fis.close();
				postOutStream.write(String.format("", "").getBytes());
				// Measured after every part is buffered, so the Content-Length header matches the
				// bytes written to the connection.
				int contentLength = postOutStream.size();
			
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setDoInput(true);		
				connection.setDoOutput(true);		
				// Only the connect phase is bounded, at 10 seconds; no read timeout is set on this
				// connection.
				connection.setConnectTimeout(1000 * 10);		
				connection.setRequestMethod("POST");		
				connection.addRequestProperty("Content-Type",String.format("multipart/form-data; boundary=%s", ""));
				connection.setRequestProperty("Content-Length", contentLength + "");		
				connection.connect();		
				OutputStream contentOutStream = connection.getOutputStream();
					contentOutStream.write(postOutStream.toByteArray());
					contentOutStream.flush();
					postOutStream.close();
					contentOutStream.close();
				int res = connection.getResponseCode();		
				// Non-200 responses skip parsing and fall through to return null; the error body
				// is not read here.
				if (res == HttpURLConnection.HTTP_OK) {		
					InputStream is = connection.getInputStream();
						byte[] data = new byte[1024];
						int readLen = 0;
						StringBuffer result = new StringBuffer();				
						while ((readLen = is.read(data)) != -1) {
						
							result.append(new String(data, 0, readLen));
						}
						is.close();		
					return new JSONObject(result.toString());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		} 
		/**
		 * Signs json_data and appends it as "&sign=...", so url must already hold a query string,
		 * which the "?json_data=" templates supply. For example "/api/logout?json_data=X" becomes
		 * "/api/logout?json_data=X&sign=" followed by the hash.
		 */
		public static JSONObject getWithSign(String url, String json_data) {
			HttpClient httpClient = new DefaultHttpClient();
			
			httpClient.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 1000 * 10);
			httpClient.getParams().setParameter(
					HttpConnectionParams.SO_TIMEOUT, 1000 * 10);

			// The sign covers the raw JSON text, not the URL-encoded form carried in the query.
			String sign = sign(json_data);
			url = String.format("%s&sign=%s",url, sign);

			HttpGet request = new HttpGet(url);
			try {
				// BasicResponseHandler throws for status codes of 300 and above; that lands in the
				// catch and the method returns null.
				String response = httpClient.execute(request, new BasicResponseHandler());
				// A body that is empty or lacks the text "result" is treated as a failed call and
				// gives null rather than a parse attempt.
				if (!TextUtils.isEmpty(response) && response.contains("result")) {

					return new JSONObject(response.trim());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		/**
		 * Posts params as a UTF-8 form with a sign over json_data. The caller's list is changed in
		 * place: calling twice with the same list sends two "sign" entries.
		 */
		public static JSONObject postForm(String url, ArrayList<NameValuePair>params, String json_data) {
			HttpClient httpClient = new DefaultHttpClient();

			httpClient.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 1000 * 10);
			httpClient.getParams().setParameter(
					HttpConnectionParams.SO_TIMEOUT, 1000 * 10);

			String sign = sign(json_data);

			params.add(new BasicNameValuePair("sign", sign));
			
			HttpPost request = new HttpPost(url);
			try {
				HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
				request.setEntity(entity);
				
				// UrlEncodedFormEntity is repeatable, so reading its content here for the log does
				// not consume the body that execute sends next.
				InputStream is = entity.getContent();
				StringBuffer buffer = new StringBuffer(); 
				byte[] b = new byte[1024]; 
				int len = -1; 
				while((len = is.read(b)) != -1){ 
				    buffer.append(new String(b, 0, len)); 
				} 
				Log.e("post data", buffer.toString());
				String response = httpClient.execute(request, new BasicResponseHandler());
				
				if (!TextUtils.isEmpty(response) && response.contains("result")) {
					return new JSONObject(response.trim());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@SuppressWarnings("unchecked")
		public static JSONObject postFiles(String url, String json_data, ArrayList files) {
			try{
				ByteArrayOutputStream postOutStream = new ByteArrayOutputStream();
				String boundary = "";
				postOutStream.write(String.format("", "").getBytes());
				Log.e("post_files", String.format("", ""));				
				
				postOutStream.write(String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n","json_data").getBytes());
				Log.e("post_files", "Content-Disposition: form-data; name=\"json_data\"\r\n\r\n");
				
				postOutStream.write(String.format("", json_data).getBytes());
				Log.e("post_files", String.format("", json_data));
				
				postOutStream.write(String.format("", "").getBytes());
				Log.e("post_files", String.format("", ""));

				postOutStream.write(String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n","sign").getBytes());
				Log.e("post_files", "Content-Disposition: form-data; name=\"sign\"\r\n\r\n");
				
				String sign = sign(json_data);
				postOutStream.write(String.format("", sign).getBytes());
				Log.e("post_files", String.format("", sign));
				
				// A null or empty list sends only the json_data and sign parts.
				if(files !=null && files.size()!=0){
					int size = files.size();
					for(int i=0; i<size;i++){
						postOutStream.write(String.format("", "").getBytes());
						Log.e("post_files", String.format("", ""));

						// Elements must be String paths; any other type throws ClassCastException,
						// which the outer catch turns into a null result.
						String path = (String) files.get(i);					
						// Parts are numbered from 1: with two files the names are question_img_1
						// and question_img_2, with filenames question_img_1.png and
						// question_img_2.png.
						postOutStream.write(String.format( "Content-Disposition: form-data; name=\"%s_%d\"; filename=\"question_img_%s.png\"\r\n","question_img",i+1,i+1).getBytes());
						// The logged header uses a random UUID as the filename, so this log line
						// differs from the header bytes written above.
						Log.e("post_files", String.format("Content-Disposition: form-data; name=\"%s_%d\"; filename=\"%s.png\"\r\n", "question_img", i+1, UUID.randomUUID().toString()));

						postOutStream.write("Content-Type: image/png\r\n\r\n".getBytes());
						Log.e("post_files", "Content-Type: image/png\r\n\r\n");
						
						File file = new File(path);
						
						FileInputStream fis = new FileInputStream(file);
						byte[] buffer = new byte[1024];
						int len = 0;
					
						while ((len = fis.read(buffer)) != -1) {
							postOutStream.write(buffer, 0, len);
							Log.e("post_files", new String(buffer));
						}
						fis.close();
					}
				}
			
			    postOutStream.write(String.format("", "").getBytes());			
				Log.e("post_files", String.format("", ""));
				// Taken after the final part so the header covers the whole buffered body.
				int contentLength = postOutStream.size();
			
				URL postUrl = new URL(url);		
				HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
				connection.setDoInput(true);		
				connection.setDoOutput(true);		
				connection.setConnectTimeout(1000 * 50);		
				connection.setRequestMethod("POST");		
				connection.addRequestProperty("Content-Type",String.format("multipart/form-data; boundary=%s", boundary));
				connection.setRequestProperty("Content-Length", contentLength + "");		
				connection.connect();		
				OutputStream contentOutStream = connection.getOutputStream();
					contentOutStream.write(postOutStream.toByteArray());
					contentOutStream.flush();
					postOutStream.close();
					contentOutStream.close();
				int res = connection.getResponseCode();		
				if (res == HttpURLConnection.HTTP_OK) {		
					InputStream is = connection.getInputStream();
						byte[] data = new byte[1024];
						int len = 0;
						StringBuffer result = new StringBuffer();				
						while ((len = is.read(data)) != -1) {
							result.append(new String(data, 0, len));
						}
						is.close();		
					JSONObject json = new JSONObject(result.toString());
					Log.e("post_files_result", "success");
					Log.e("post_files_result", json.toString());
					return json;
				} else {		
					InputStream is = connection.getErrorStream();
						byte[] data = new byte[1024];
						int len = 0;
						StringBuffer result = new StringBuffer();				
						while ((len = is.read(data)) != -1) {
							result.append(new String(data, 0, len));
						}
						is.close();			
					Log.e("post_files_result", result.toString());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		
		// 校验授权
		public static JSONObject checkAuth(JSONObject jsonData){
			// UTF-8 is guaranteed on every Java platform, so the catch is not expected to run; if
			// it did, jsonUrl would stay null and format would write "json_data=null".
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String url = String.format(CHECK_AUTH_URL, API_PATH, jsonUrl);

			// The raw JSON is passed along separately from the URL; raw JSON is also what sign()
			// takes in getWithSign and postForm.
			return ApiRouter.getInstance().request(url, jsonData.toString());
		}
		
		/** 请求登录接口 */
		public static JSONObject loginByName(JSONObject jsonData) {
			String jsonUrl = null;		
			try {			
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Same pattern as checkAuth: for example "/api/login_by_name?json_data=" followed by
			// the encoded JSON.
			String url = String.format(LOGIN_BY_NAME_URL,API_PATH, jsonUrl);
			
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
		
		/** 手机验证码登录 */
		public static JSONObject loginBySmsCode(JSONObject jsonData) {
			String jsonUrl = null;
			try {

				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			// Builds "/api/login_by_sms_code?json_data=..." from the encoded JSON.
			String url = String.format(LOGIN_BY_SMS_CODE_URL,API_PATH, jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
		
		public static JSONObject loginByRand(JSONObject jsonData) {
			String jsonUrl = null;		
			try {			
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Builds "/api/login_by_rand?json_data=..." from the encoded JSON.
			String url = String.format(LOGIN_BY_RAND_URL, API_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url, jsonData.toString());
		}
		
		/** 注册接口 */
		public static JSONObject register(JSONObject jsonData) {
			
			String jsonUrl = null;
			try {

				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

			// Builds "/api/register?json_data=..." from the encoded JSON.
			String url = String.format(REGISTER_URL, API_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
	
		/** 游客注册 */
		public static JSONObject registerGuest(JSONObject jsonData) {
			String jsonUrl = null;
			try {

				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

			// Builds "/api/register_guest?json_data=..." from the encoded JSON.
			String url = String.format(REGISTER_GUEST_URL, API_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
		
		/** 手机验证码注册为游客 */
		public static JSONObject registerBySmsGuest(JSONObject jsonData) {
			String jsonUrl = null;		
			try {			
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Builds "/api/register_by_sms_guest?json_data=..." from the encoded JSON.
			String url = String.format(REGISTER_BY_SMS_GUEST_URL, API_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url, jsonData.toString());
		}
		
		/** 退出 */
		public static JSONObject logout(JSONObject jsonData) {
			String jsonUrl = null;

			try {

				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			// Builds "/api/logout?json_data=..." from the encoded JSON.
			String url = String.format(LOGOUT_URL, API_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
		
		/** 绑定手机 */
		public static JSONObject bindMobile(JSONObject jsonData){
			String jsonUrl = null;
			
			try{
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}
			
			// Builds "/api/bind_mobile?json_data=..." from the encoded JSON.
			String url = String.format(BIND_MOBILE_URL, API_PATH, jsonUrl);
			return ApiRouter.getInstance().request(url, jsonData.toString());
		}
		/** 解绑手机 */
		public static JSONObject unbindMobile(JSONObject jsonData){
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Builds "/api/unbind_mobile?json_data=..." from the encoded JSON.
			String url = String.format(UNBIND_MOBILE_URL,API_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
		
		/** 设置用户名 */
		public static JSONObject setUserName(JSONObject jsonData){
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Builds "/api/set_user_name?json_data=..." from the encoded JSON.
			String url = String.format(SET_NAME_URL,API_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
	
		/** 更新昵称  */
		public static JSONObject updateNickName(JSONObject jsonData){
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Builds "/api/update_nick_name?json_data=..." from the encoded JSON.
			String url = String.format(UPDATE_NICK_NAME_URL,API_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
		
		/** 更新头像 */
		public static JSONObject updateAvatar(String client_token, String product_id, String avatar_path) {
			// Only client_token and product_id go into the JSON; if a put throws, the object is
			// left partly filled and the request is still sent.
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("client_token", client_token);
				jsonData.put("product_id", product_id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The template has one %s, so the URL is just "/api/update_avatar"; the JSON and file
			// path go to ApiRouter.post instead of into the query.
			String url = String.format(UPDATE_AVATAR_URL, API_PATH);
			return ApiRouter.getInstance().post(url,jsonData.toString(), avatar_path);
		}
		
		/** 更新性别 */
		public static JSONObject updateSex(JSONObject jsonData) {
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Builds "/api/update_sex?json_data=..." from the encoded JSON.
			String url = String.format(UPDATE_SEX_URL,API_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
		
		/** 活动消息接口 */
		public static JSONObject getActiveMsg(JSONObject jsonData) {
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Uses SERVICE_PATH, giving "/service/get_active_msg?json_data=...".
			String url = String.format(GET_ACTIVE_MSG_URL,SERVICE_PATH, jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}

		/** 初始化接口 */
		public static JSONObject init(JSONObject jsonData){
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			// The JSON travels twice: encoded in the URL query and again as a "json_data" form
			// parameter for requestWithParams.
			String url = String.format(INIT_URL,API_PATH,jsonUrl);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("json_data", jsonData.toString()));
			return ApiRouter.getInstance().requestWithParams(url, params,jsonData.toString());
		}
		
		/** 判断网络连接状态 */
		public static boolean isNetworkConnected(Context context) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no default network, such as in
			// airplane mode, which gives false here.
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			return ((networkInfo != null) && networkInfo.isConnected());
		}

		/** 获取常见问题列表 */
		public static JSONObject getFaqList(JSONObject jsonData){
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			String url = String.format(GET_FAQ_LIST_URL,SERVICE_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
		
		/** 计算摘要并转为十六进制字符串 */
		public static String md5(String input) {
			MessageDigest md5 = null;
			try {
				md5 = MessageDigest.getInstance("");
				md5.reset();
				md5.update(input.getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				return MD5.encryptMd5_32_byte(input.getBytes());
			}

			byte[] md5Bytes = md5.digest();

			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				// Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"), and a
				// one-digit value is zero-padded, so 0x0A becomes "0a"; each digest byte gives
				// exactly two lowercase hex characters.
				if (Integer.toHexString(0xFF & md5Bytes[i]).length() == 1) {
					hexValue.append("0").append(
							Integer.toHexString(0xFF & md5Bytes[i]));
				} else
					hexValue.append(Integer.toHexString(0xFF & md5Bytes[i]));
			}
			return hexValue.toString();
		}
		/** 获取我的问题列表 */
		public static JSONObject getMyProblemList(JSONObject jsonData){
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
			// Builds "/service/get_my_problem_list?json_data=..." from the encoded JSON.
			String url = String.format(POST_MY_PROBLEM_LIST,SERVICE_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
		
		/** 获取用户协议 */
		public static JSONObject getAgreement(JSONObject jsonData){
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
			// Builds "/service/get_agreement?json_data=..." from the encoded JSON.
			String url = String.format(GET_AGREEMENT_URL,SERVICE_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}

		/** 获取礼品list */
		public static JSONObject getGiftList(JSONObject jsonData){
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
			// Builds "/service/get_gift/giftList?json_data=..." from the encoded JSON.
			String url = String.format(GET_GIFT_LIST, GET_MAIN_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
		/** 提交用户填写信息*/
		public static JSONObject putUserInfo(JSONObject jsonData){
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
			String url = String.format(POST_USER_INFO, POST_INFO_PATH,jsonUrl);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("json_data", jsonData.toString()));
			// Like init, it sends the JSON as a "json_data" form parameter; here the URL carries
			// no query.
			return ApiRouter.getInstance().requestWithParams(url, params,jsonData.toString());
		}
		
		/** utility */

		/** 获得手机验证码 */
		public static JSONObject getSmsCode(JSONObject jsonData){
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
			// Uses UTILITY_PATH, giving "/utility/get_sms_code?json_data=...".
			String url = String.format(GET_SMS_CODE_URL,UTILITY_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}

		/** 修改用户密码 */
		public static JSONObject updatePwd(JSONObject jsonData){
			String jsonUrl = null;
			try {
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Builds "/api/update_pwd?json_data=..." from the encoded JSON.
			String url = String.format(UPDATE_PWD_URL,API_PATH,jsonUrl);

			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
		
		/** 重置用户密码 */
		public static JSONObject resetPwd(JSONObject jsonData){
			String jsonUrl = null;
			try {	
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {		
				e.printStackTrace();
			}
			// Builds "/api/reset_pwd?json_data=..." from the encoded JSON.
			String url = String.format(RESET_PWD_URL,API_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
		
		
		public static JSONObject checkActiveCode(JSONObject jsonData) {
			String jsonUrl = null;
			try {	
				jsonUrl = URLEncoder.encode(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {		
				e.printStackTrace();
			}
			// Builds "/api/check_active_code?json_data=..." from the encoded JSON.
			String url = String.format(CHECK_ACTIVE_CODE,API_PATH,jsonUrl);
			return ApiRouter.getInstance().request(url,jsonData.toString());
		}
		
		/** 得到版本号 */
		public static int getVersionCode(Context context) {
			PackageManager manager = context.getPackageManager();
			PackageInfo info;
			
			// Three outcomes: the real versionCode, -1 when the lookup returns null info, and 0
			// when the lookup throws NameNotFoundException.
			int versionCode = 0;
			try {
				info = manager.getPackageInfo(context.getPackageName(), 0);
				versionCode = info == null ? -1 : info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionCode;
		}
		
		/** 根据设备信息计算设备标识 */
		public static String getDeviceHash(Context context) {
			MessageDigest md5;
			try {
				// Returns null from the whole method if the digest cannot be created, before any
				// device data is read.
				md5 = MessageDigest.getInstance("");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return null;
			}

			// Concatenates build fields with no separators; for MODEL only its length is appended,
			// so a model named "Pixel 5" contributes "7".
			String buildInfo = new StringBuffer().append(Build.BOARD)
					.append(Build.BRAND).append(Build.CPU_ABI)
					.append(Build.DEVICE).append(Build.DISPLAY).append(Build.HOST)
					.append(Build.ID).append(Build.MANUFACTURER)
					.append(Build.MODEL.length()).append(Build.PRODUCT)
					.toString();

			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// On the platform these telephony reads are guarded by the phone-state permission and
			// throw SecurityException when it is missing; on devices without telephony the values
			// may be null.
			String deviceId = tm.getDeviceId();
			String simSerialNumber = tm.getSimSerialNumber();
			String subscriberId = tm.getSubscriberId();
			String androidID = Settings.Secure.getString(
					context.getContentResolver(), "android_id");
			String serialId = null;
			try {
				// Reads the ro.serialno system property through the hidden SystemProperties.get by
				// reflection, defaulting to "unknown"; any reflection failure leaves serialId
				// null.
				Class<?> clazz = Class.forName("android.os.SystemProperties");
				Method method = clazz.getMethod("get", new Class[] {
						String.class, String.class });
				serialId = (String) method.invoke(clazz, new Object[] {
						"ro.serialno", "unknown" });
			} catch (Exception exception) {
			}

			// A null or empty value is replaced by the literal text "null", so each slot always
			// contributes something and the key order stays fixed.
			String hashKey = new StringBuffer()
					.append(buildInfo)
					.append(TextUtils.isEmpty(deviceId) ? "null" : deviceId)
					.append(TextUtils.isEmpty(simSerialNumber) ? "null"
							: simSerialNumber)
					.append(TextUtils.isEmpty(subscriberId) ? "null"
							: subscriberId)
					.append(TextUtils.isEmpty(androidID) ? "null" : androidID)
					.append(TextUtils.isEmpty(serialId) ? "null" : serialId)
					.toString();

			md5.update(hashKey.getBytes(), 0, hashKey.length());
			byte[] arrayOfByte = md5.digest();
			String dHash = new String();
			// Hex-encodes the digest: byte 0x05 gives c = 5, which is at most 15, so "0" is added
			// before "5" to make "05"; the result is then upper-cased, so "ab" becomes "AB".
			for (int i = 0; i < arrayOfByte.length; i++) {
				int c = arrayOfByte[i] & 0xff;
				if (c <= 15)
					dHash = dHash + 0;
				dHash = dHash + Integer.toHexString(c);
			}
			return dHash.toUpperCase();
		}
		
		/** 得到软件版本名称*/
		public static String getVersionName(Context context) {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = null;
			// Three outcomes: the real versionName, "0" when the lookup returns null info, and ""
			// when the lookup throws.
			String versionName = "";
			
			try {
				info = manager.getPackageInfo(context.getPackageName(), 0);
				versionName =  info == null ? "0" : info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			return versionName;
		}
		
		/** 生成签名 */
		public static String sign(String input) {
			// Null or empty input returns the two-character text of two single quotes instead of a
			// hash.
			if (TextUtils.isEmpty(input)) {
				return "''";
			}
			// Base64 without line breaks, then two in-place swap passes at offsets 0 and 1, then
			// MD5. For "abc": Base64 "YWJj", the offset-0 pass gives "JWYj", the offset-1 pass
			// gives "JjYW", and that text is hashed.
			byte[] buf = Base64.encode(input.getBytes(),
					Base64.NO_WRAP);
			buf = swapBlocks(swapBlocks(
					buf, 0), 1);
			return MD5.encryptMd5_32_byte(buf);
		}
		
		/** base64加密交换 */
		public static byte[] swapBlocks(byte[] inData, int blockNo){
			// Swaps each byte at i with the byte at i+2, stepping i by 4 from blockNo, and changes
			// and returns the same array. For length 8 and blockNo 1 it swaps positions 1 and 3,
			// then 5 and 7.
			int j = inData.length;
			 for(int i = blockNo; i < j; i += 4) {
			   char s = (char) inData[i];
			   inData[i] = inData[i+2];
			   inData[i+2] = (byte) s;
			   
			   // Stops before the next step would start at i+4 with partner i+6 outside the array.
			   // Base64 of non-empty input is a multiple of 4 and at least 4 long, so with offsets
			   // 0 and 1 every i+2 stays below the length.
			   if (i+6 >= j){
			    break;
			   }
			 }
			 return inData;
			
		}
		
		/** 依据密钥对数据做DES加密 */
		public static String encryptDes(String input, String key)
				throws InvalidKeyException, NoSuchAlgorithmException,
				BadPaddingException, IllegalBlockSizeException,
				NoSuchPaddingException {
			// The key bytes come from the platform charset; DES needs at least 8 key bytes and
			// Cipher.init throws InvalidKeyException with fewer.
			SecretKeySpec seckey = new SecretKeySpec(key.getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, seckey);
			// ECB with PKCS5 padding rounds up to 8-byte blocks: a 5-byte input encrypts to 8
			// bytes, which Base64 turns into 12 characters.
			byte[] in2 = cipher.doFinal(input.getBytes());
			String str = new String(Base64.encode(in2,
					Base64.NO_WRAP));

			// Every "+" is removed rather than escaped, so the returned text is shorter than the
			// Base64 form whenever that form contained one.
			String result = str.replace("+", "");
			return result;
		}
	}
	/**
	 * An inner class, so each instance holds the activity that created it and can reach its
	 * handler field.
	 */
	final class GiftReceiver extends BroadcastReceiver {
		
		private QuavotorGiftActivity activity = QuavotorGiftActivity.this;

	    @Override
	    public final void onReceive(Context context, Intent intent) {
    		if (intent.getAction().equals("com.quavotor.android.sdk.GIFT_LIST")) {
    			// The "data" extra is null when the broadcast carries none; it is forwarded as-is.
    			String data = intent.getStringExtra("data");
    			// Queues a message with what 1 on the activity's handler, so GiftResultHandler
    			// does the processing instead of onReceive.
    			activity.handler.obtainMessage(1,data).sendToTarget();
    		}
	    }
	}
	
}
