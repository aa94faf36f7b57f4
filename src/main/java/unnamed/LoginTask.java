package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class LoginTask
  implements Runnable
{
  private QuavotorSdkBinder binder;
  private final String password;
  private final String userName;

  LoginTask(QuavotorSdkBinder paramQuavotorSdkBinder, String paramString1, String paramString2)
  {
    this.binder = paramQuavotorSdkBinder;
    this.userName = paramString1;
    this.password = paramString2;
  }

  @Override
  public final void run()
  {
      SessionState.InstanceHolder.getInstance().setLoginSession((LoginResult)null);
      String str1 = QuavotorSDK.getInstance().getAccessToken().getAccessToken();
      long l = System.currentTimeMillis();
      try
      {
        String str2 = QuavotorGiftActivity.ApiClient.encryptDes(QuavotorSDK.getDeviceId() + "#" + QuavotorSDK.getProductId() + "#" + str1 + "#" + l, QuavotorSDK.getProductToken());
        String str3 = QuavotorGiftActivity.ApiClient.encryptDes(this.userName, QuavotorSDK.getProductToken());
        String str4 = QuavotorGiftActivity.ApiClient.encryptDes(this.password, QuavotorSDK.getProductToken());
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("client_token", str2);
        localJSONObject.put("product_id", QuavotorSDK.getProductId());
        localJSONObject.put("user_name", str3);
        localJSONObject.put("user_pwd", str4);
        localJSONObject.put("channel_id", QuavotorSDK.getChannelId());
        JSONObject localJSONObject1 = QuavotorGiftActivity.ApiClient.loginByName(localJSONObject);
        if (localJSONObject1.getBoolean("result"))
        {
          LoginResult localLoginResult = LoginResult.parseLogin(localJSONObject1.getString("data"));
          if (localLoginResult == null)
          {
            QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.LOGIN", null);
          }
          else
          {
            SessionState.InstanceHolder.getInstance().setLoginSession(localLoginResult);
            this.binder.service.broadcastResult("com.quavotor.android.sdk.LOGIN", true);
            this.binder.service.postMessage(1);
          }
        }
        else {
          QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.LOGIN", localJSONObject1);
        }
      }
      catch (Exception localException)
      {
      QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.LOGIN", null);
    }
  }
}
