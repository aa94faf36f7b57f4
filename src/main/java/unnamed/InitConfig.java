/*
 * Performs the SDK's init request and holds its parsed result. fetchInit gathers product and
 * device details into a JSON request and sends it through ApiClient.init. On success it hands the
 * response's data string to parseResponse, which fills the token, server time, version info,
 * config arrays and payment channels. The object is Parcelable, and writeToParcel and
 * InitConfigCreator must keep the same field order.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InitConfig implements Parcelable {
  InitConfig() {
  }

  String accessToken;

  public final String getAccessToken() {
    return this.accessToken;
  }

  long serverTime;
  String pushToken;

  public final VersionInfo getNewVersion() {
    return this.newVersion;
  }

  VersionInfo newVersion;
  boolean newDevice;

  public final JSONArray getSysConfig() {
    return this.sysConfig;
  }

  JSONArray sysConfig;

  public final JSONArray getAppConfig() {
    return this.appConfig;
  }

  JSONArray appConfig;

  public final ArrayList getPayTypes() {
    return this.payTypes;
  }

  ArrayList payTypes;

  /**
   * Returns null for an empty string, on any JSONException, and also when pay_types is absent,
   * because only the branch that finds pay_types returns the object. An empty pay_types array
   * still returns it and is logged as empty.
   */
  private static InitConfig parseResponse(String jsonString) {
    if (!TextUtils.isEmpty(jsonString)) {
      InitConfig initConfig = new InitConfig();
      try {
        JSONObject jsonObject = new JSONObject(jsonString);
        // access_token, server_time, new_device and new_version are required; sys_config and
        // app_config are optional and stay null when missing. pushToken is never set here.
        initConfig.accessToken = jsonObject.getString("access_token");
        initConfig.serverTime = jsonObject.getLong("server_time");
        initConfig.newDevice = jsonObject.getBoolean("new_device");
        VersionInfo versionInfo = VersionInfo.parse(jsonObject.getJSONObject("new_version"));
        if (versionInfo == null)
          Logger.logDebug("version", "version is null");
        initConfig.newVersion = versionInfo;
        if (jsonObject.has("sys_config"))
          initConfig.sysConfig = jsonObject.getJSONArray("sys_config");
        if (jsonObject.has("app_config"))
          initConfig.appConfig = jsonObject.getJSONArray("app_config");
        JSONArray payTypes;
        if (jsonObject.has("pay_types")) {
          payTypes = jsonObject.getJSONArray("pay_types");
          initConfig.payTypes = new ArrayList();
          for (int i = 0; i < payTypes.length(); i++) {
            JSONObject o = payTypes.getJSONObject(i);
            PayChannel channel = PayChannel.parse(o);
            // Entries for which PayChannel.parse returns null are dropped.
            if (channel != null) {
              initConfig.payTypes.add(channel);
            }
          }

          if (initConfig.payTypes.size() == 0) {
            Logger.logDebug("payTypes", "pay type is null");
          }
          return initConfig;
        }
        Logger.logDebug("payTypes", "pay type no key");
      } catch (JSONException e) {
        Logger.logError(e);
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }

  public final void setNewDevice(boolean newDevice) {
    this.newDevice = newDevice;
  }

  /**
   * Returns the parsed config, or null on any failure. When the server answers with result false,
   * the full response JSON text goes into msg.obj for the caller; other failures leave msg
   * untouched.
   */
  public static InitConfig fetchInit(Context context, Message msg) {
    InitConfig initconfig = null;
    JSONObject requestJson = new JSONObject();
    JSONObject responseJson = null;
    try {
      // 设置请求值
      requestJson.put("device_id", QuavotorGiftActivity.ApiClient.encryptDes(QuavotorSDK.getDeviceId(), QuavotorSDK.getProductToken()));
      requestJson.put("product_id", QuavotorSDK.getProductId());
      requestJson.put("product_version_no", QuavotorGiftActivity.ApiClient.getVersionCode(context));
      requestJson.put("sdk_version_no", 12);
      requestJson.put("channel_id", QuavotorSDK.getChannelId());

      // 1 for GPRS, otherwise derived from the SIM operator code
      int netType = 0;
      ConnectivityManager mConnMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo mNetInfo = mConnMan.getActiveNetworkInfo();
      // With no active network netType stays 0, and an operator code outside the four listed also
      // leaves it at 0.
      if (mNetInfo != null) {
        if (mNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
          netType = 1;
        } else {
          TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
          String simOperator = tm.getSimOperator();
          if (("46002".equals(simOperator)) || ("46000".equals(simOperator)))
            netType = 2;
          else if ("46001".equals(simOperator))
            netType = 3;
          else if ("46003".equals(simOperator))
            netType = 4;
        }
      }

      requestJson.put("net_type", netType);
      // Location is always sent as 0, 0.
      requestJson.put("longitude", 0);
      requestJson.put("latitude", 0);
      JSONObject deviceJson = new JSONObject();
      deviceJson.put("device_id", QuavotorSDK.getDeviceId());
      deviceJson.put("device_name", Build.MODEL);
      deviceJson.put("os_name", "android");
      deviceJson.put("os_version", Build.VERSION.SDK_INT);
      deviceJson.put("platform", 1);
      deviceJson.put("os_language", Locale.getDefault().getLanguage());
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      deviceJson.put("country_code", tm.getSimCountryIso());
      // 暂时没有更新DefaultBrowser的值
      deviceJson.put("defaultbrowser", "''");
      deviceJson.put("javasupport", 1);
      // 暂时没有更新flashversion的值
      deviceJson.put("flashversion", "''");
      tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String imei = tm.getDeviceId();
      // A missing IMEI is sent as a literal pair of quotes, and then "ismobiledevice" is 0.
      if (TextUtils.isEmpty(imei))
        imei = "''";
      deviceJson.put("imei", imei);
      if ("''".equals(imei))
        deviceJson.put("ismobiledevice", 0);
      else
        deviceJson.put("ismobiledevice", 1);
      tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String imsi = tm.getSubscriberId();
      // IMSI follows the same rule and is sent as the two-quote string when empty.
      if (TextUtils.isEmpty(imsi))
        imsi = "''";
      deviceJson.put("imsi", imsi);
      WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      String mac = "''";
      // The Wi-Fi MAC and the Bluetooth address fall back to the same two-quote string. Bluetooth
      // is read only when an adapter exists and is enabled.
      if ((wm != null) && (!TextUtils.isEmpty(wm.getConnectionInfo().getMacAddress())))
        mac = wm.getConnectionInfo().getMacAddress();
      deviceJson.put("wifimac", mac);
      BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
      String ma = "''";
      if ((ba != null) && (ba.isEnabled()) && (!TextUtils.isEmpty(ba.getAddress())))
        ma = ba.getAddress();
      deviceJson.put("bluetooth_mac", ma);
      WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      Display display = windowManager.getDefaultDisplay();
      DisplayMetrics dm = new DisplayMetrics();
      display.getMetrics(dm);
      // Width and height are the pixel sizes DisplayMetrics reports for the default display, and
      // density is in dpi.
      int[] dpis = { dm.widthPixels, dm.heightPixels, dm.densityDpi };
      deviceJson.put("screen_width", dpis[0]);
      deviceJson.put("screen_height", dpis[1]);
      deviceJson.put("dpi", dpis[2]);
      deviceJson.put("push_token", "''");
      // 暂时没有更新已经越狱了
      deviceJson.put("isjailbroken", 0);

      requestJson.put("device", deviceJson);
      responseJson = QuavotorGiftActivity.ApiClient.init(requestJson);

      // optBoolean gives false for a missing key without throwing; getBoolean below throws
      // instead, and that lands in the catch.
      Log.e("init", "result: " + responseJson.optBoolean("result"));

      if (responseJson.getBoolean("result")) {
        String data = responseJson.getString("data");
        // data is read as a string and then parsed again by parseResponse.
        initconfig = parseResponse(data);
        if (initconfig != null) {
          Logger.logDebug("Token", "system config-----------------" + initconfig.sysConfig);
          Logger.logDebug("Token", "app config-----------------" + initconfig.appConfig);
        } else {
          Logger.logDebug("Token", "------------accesstoken null-----");
          initconfig = null;
        }
      } else {
        msg.obj = responseJson.toString();
      }
    } catch (Exception e) {
      Logger.logError(e);
      initconfig = null;
    }

    return initconfig;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Field order here must match InitConfigCreator.readFromParcel exactly, since a Parcel has no
    // keys.
    dest.writeString(accessToken);
    dest.writeLong(serverTime);
    dest.writeString(pushToken);
    // The payTypes field must not be null here, as it is written without a check; a missing
    // sysConfig or appConfig is written as null.
    dest.writeParcelable(newVersion, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    // JSON arrays are written as their text and parsed again on reading.
    dest.writeString(sysConfig == null ? null : sysConfig.toString());
    dest.writeString(appConfig == null ? null : appConfig.toString());
    // payTypes is copied into a PayChannel array for writeParcelableArray, so each element must be
    // a PayChannel.
    PayChannel[] payChannels = new PayChannel[payTypes.size()];
    for (int j = 0; j < payTypes.size(); j++) {
      payChannels[j] = (PayChannel) payTypes.get(j);
    }
    dest.writeParcelableArray(payChannels, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    // newDevice is written boxed through writeValue and matched on reading by readValue and a
    // Boolean cast.
    dest.writeValue(newDevice);
  }

  /**
   * The Parcelable contract requires this public static CREATOR field; InitConfigCreator does the
   * reading.
   */
  public static final Creator CREATOR = new InitConfigCreator();
}
