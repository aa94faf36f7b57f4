package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class ResetPasswordTask
  implements Runnable
{
  private QuavotorSdkBinder binder;
  private final String mobileNo;
  private final String newPassword;
  private final String smsCode;

  ResetPasswordTask(QuavotorSdkBinder paramQuavotorSdkBinder, String paramString1, String paramString2, String paramString3)
  {
    this.binder = paramQuavotorSdkBinder;
    this.mobileNo = paramString1;
    this.newPassword = paramString2;
    this.smsCode = paramString3;
  }

  @Override
  public final void run()
  {
    String str1 = SessionState.InstanceHolder.getInstance().session == null ? "0"
        : SessionState.InstanceHolder.getInstance().session.authToken;
    try
    {
      String str2 = QuavotorGiftActivity.ApiClient.encryptDes(QuavotorSDK.getChannelId() + "#" + QuavotorSDK.getProductId() + "#" + QuavotorSDK.getInstance().getAccessToken().getAccessToken() + "#" + str1 + "#" + System.currentTimeMillis(), QuavotorSDK.getProductToken());
      String str3 = QuavotorGiftActivity.ApiClient.encryptDes(this.mobileNo, QuavotorSDK.getProductToken());
      String str4 = QuavotorGiftActivity.ApiClient.encryptDes(this.newPassword, QuavotorSDK.getProductToken());
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("client_token", str2);
      localJSONObject.put("mobile_no", str3);
      localJSONObject.put("product_id", QuavotorSDK.getProductId());
      localJSONObject.put("sms_code", this.smsCode);
      localJSONObject.put("new_pwd", str4);
      JSONObject localJSONObject1 = QuavotorGiftActivity.ApiClient.resetPwd(localJSONObject);
      if (localJSONObject1.getBoolean("result"))
      {
        LoginResult localLoginResult = LoginResult.parseLogin(localJSONObject1.getString("data"));
        if (localLoginResult == null)
        {
          QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.RESET_PASSWORD", null);
        }
        else
        {
          SessionState.InstanceHolder.getInstance().setLoginSession(localLoginResult);
          this.binder.service.broadcastResult("com.quavotor.android.sdk.RESET_PASSWORD", true);
          this.binder.service.postMessage(1);
        }
      }
      else
      {
        QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.RESET_PASSWORD", localJSONObject1);
      }
    }
    catch (Exception localException)
    {
      QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.RESET_PASSWORD", null);
    }
  }
}
