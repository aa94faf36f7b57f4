/*
 * Resets the password using an SMS code on a background thread and, on success, signs the user in
 * with the session returned. Its client token begins with the channel id rather than the device id
 * and adds the session's auth token before the time. The mobile number and new password go through
 * encryptDes, but the SMS code is sent as is. On success the parsed session is stored,
 * RESET_PASSWORD is broadcast as true and message 1 is posted.
 */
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

  ResetPasswordTask(QuavotorSdkBinder binder, String mobileNo, String newPassword, String smsCode)
  {
    this.binder = binder;
    this.mobileNo = mobileNo;
    this.newPassword = newPassword;
    this.smsCode = smsCode;
  }

  @Override
  public final void run()
  {
    // '0' is used when there is no session; for example, channel 'c', product 'p' and token 't' at
    // time 1234 give 'c#p#t#0#1234' before encryption.
    String authToken = SessionState.InstanceHolder.getInstance().session == null ? "0"
        : SessionState.InstanceHolder.getInstance().session.authToken;
    try
    {
      String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(QuavotorSDK.getChannelId() + "#" + QuavotorSDK.getProductId() + "#" + QuavotorSDK.getInstance().getAccessToken().getAccessToken() + "#" + authToken + "#" + System.currentTimeMillis(), QuavotorSDK.getProductToken());
      String encryptedMobileNo = QuavotorGiftActivity.ApiClient.encryptDes(this.mobileNo, QuavotorSDK.getProductToken());
      String encryptedPassword = QuavotorGiftActivity.ApiClient.encryptDes(this.newPassword, QuavotorSDK.getProductToken());
      JSONObject request = new JSONObject();
      request.put("client_token", clientToken);
      request.put("mobile_no", encryptedMobileNo);
      request.put("product_id", QuavotorSDK.getProductId());
      request.put("sms_code", this.smsCode);
      request.put("new_pwd", encryptedPassword);
      JSONObject response = QuavotorGiftActivity.ApiClient.resetPwd(request);
      if (response.getBoolean("result"))
      {
        LoginResult session = LoginResult.parseLogin(response.getString("data"));
        // A true result with unparseable data is reported as an error, and the existing session is
        // left unchanged.
        if (session == null)
        {
          QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.RESET_PASSWORD", null);
        }
        else
        {
          SessionState.InstanceHolder.getInstance().setLoginSession(session);
          this.binder.service.broadcastResult("com.quavotor.android.sdk.RESET_PASSWORD", true);
          this.binder.service.postMessage(1);
        }
      }
      else
      {
        QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.RESET_PASSWORD", response);
      }
    }
    catch (Exception e)
    {
      // Any exception, including a null access token object, broadcasts the generic unknown-error
      // text for RESET_PASSWORD.
      QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.RESET_PASSWORD", null);
    }
  }
}
