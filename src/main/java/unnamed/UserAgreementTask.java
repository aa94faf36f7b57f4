package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;

import org.json.JSONObject;

final class UserAgreementTask
  implements Runnable
{
  private QuavotorSdkBinder binder;

  UserAgreementTask(QuavotorSdkBinder paramQuavotorSdkBinder)
  {
    this.binder = paramQuavotorSdkBinder;
  }

  @Override
  public final void run()
  {
    try
    {
      String str = QuavotorGiftActivity.ApiClient.encryptDes(QuavotorSDK.getDeviceId() + "#" + QuavotorSDK.getProductId() + "#" + QuavotorSDK.getInstance().getAccessToken().getAccessToken() + "#" + System.currentTimeMillis(), QuavotorSDK.getProductToken());
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("client_token", str);
      localJSONObject.put("product_id", QuavotorSDK.getProductId());
      JSONObject localJSONObject1 = QuavotorGiftActivity.ApiClient.getAgreement(localJSONObject);
      if (localJSONObject1.getBoolean("result"))
      {
        String localString = localJSONObject1.getJSONObject("data").getString("content");
        this.binder.service.broadcastData("com.quavotor.android.sdk.USER_AGREEMENT", localString);
      }
      else
      {
        QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.USER_AGREEMENT", localJSONObject1);
      }
    }
    catch (Exception localException)
    {
      QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.USER_AGREEMENT", null);
    }
  }
}
