package unnamed;

import android.text.TextUtils;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;

import org.json.JSONObject;

final class PhoneVerifyTask2
  implements Runnable
{
  private QuavotorSdkBinder binder;
  private final String phone;
  private final String type;

  PhoneVerifyTask2(QuavotorSdkBinder paramQuavotorSdkBinder, String paramString1, String paramString2)
  {
    this.binder = paramQuavotorSdkBinder;
    this.phone = paramString1;
    this.type = paramString2;
  }

  @Override
  public final void run()
  {
    String str1 = QuavotorSDK.getInstance().getAccessToken().getAccessToken();
    long l = System.currentTimeMillis();
    try
    {
      try
      {
        String str2 = QuavotorGiftActivity.ApiClient.encryptDes(QuavotorSDK.getDeviceId() + "#" + QuavotorSDK.getProductId() + "#" + str1 + "#" + l, QuavotorSDK.getProductToken());
        String str3 = QuavotorGiftActivity.ApiClient.encryptDes(this.phone + "#" + l, QuavotorSDK.getProductToken());
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("client_token", str2);
        localJSONObject.put("product_id", QuavotorSDK.getProductId());
        localJSONObject.put("mobile_no", str3);
        localJSONObject.put("type", this.type);
        JSONObject localJSONObject1 = QuavotorGiftActivity.ApiClient.getSmsCode(localJSONObject);
        boolean bool = localJSONObject1.getBoolean("result");
        JSONObject localJSONObject2 = new JSONObject();
        if (bool)
        {
          if (!TextUtils.isEmpty(localJSONObject1.getString("data")))
          {
            localJSONObject1.put("sms_type", Integer.valueOf(this.type));
            localJSONObject1.put("phoneNumber", this.phone);
            this.binder.service.broadcastData("com.quavotor.android.sdk.PHONE_VERIFY", localJSONObject1.toString());
          }
          else
          {
            localJSONObject2.put("result", false);
            localJSONObject2.put("error", this.binder.service.getString(ResourceIds.StringIds.unknownError));
            localJSONObject2.put("sms_type", Integer.valueOf(this.type));
            localJSONObject2.put("phoneNumber", this.phone);
            this.binder.service.broadcastData("com.quavotor.android.sdk.PHONE_VERIFY", localJSONObject2.toString());
          }
        }
        else
        {
          localJSONObject2.put("result", false);
          localJSONObject1.put("sms_type", Integer.valueOf(this.type));
          localJSONObject1.put("phoneNumber", this.phone);
          this.binder.service.broadcastData("com.quavotor.android.sdk.PHONE_VERIFY", localJSONObject1.toString());
        }
      }
      catch (Exception localException)
      {
        JSONObject localJSONObject4 = new JSONObject();
        localJSONObject4.put("result", false);
        localJSONObject4.put("error", this.binder.service.getString(ResourceIds.StringIds.unknownError));
        localJSONObject4.put("sms_type", Integer.valueOf(this.type));
        localJSONObject4.put("phoneNumber", this.phone);
        this.binder.service.broadcastData("com.quavotor.android.sdk.PHONE_VERIFY", localJSONObject4.toString());
      }
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
  }
}
