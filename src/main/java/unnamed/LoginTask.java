/*
 * Logs in with a user name and password on a background thread. The shared session is cleared
 * first, so a failed attempt leaves no session behind. The client token, user name and password
 * are each passed through encryptDes with the product token and sent together with the product and
 * channel ids. A successful response's data string is parsed into a LoginResult and stored as the
 * session, then LOGIN is broadcast as true and message 1 is posted to the service.
 */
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

  LoginTask(QuavotorSdkBinder binder, String userName, String password)
  {
    this.binder = binder;
    this.userName = userName;
    this.password = password;
  }

  @Override
  public final void run()
  {
      SessionState.InstanceHolder.getInstance().setLoginSession(null);
      // This runs outside the try block, so a null access token object throws out of run() and no
      // LOGIN error is broadcast.
      String accessToken = QuavotorSDK.getInstance().getAccessToken().getAccessToken();
      long timestamp = System.currentTimeMillis();
      try
      {
        // The plain token is the four values joined by '#'; for example, device 'd', product 'p',
        // token 't' and time 1234 give 'd#p#t#1234' before encryption.
        String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(QuavotorSDK.getDeviceId() + "#" + QuavotorSDK.getProductId() + "#" + accessToken + "#" + timestamp, QuavotorSDK.getProductToken());
        String encryptedName = QuavotorGiftActivity.ApiClient.encryptDes(this.userName, QuavotorSDK.getProductToken());
        String encryptedPassword = QuavotorGiftActivity.ApiClient.encryptDes(this.password, QuavotorSDK.getProductToken());
        JSONObject request = new JSONObject();
        request.put("client_token", clientToken);
        request.put("product_id", QuavotorSDK.getProductId());
        request.put("user_name", encryptedName);
        request.put("user_pwd", encryptedPassword);
        request.put("channel_id", QuavotorSDK.getChannelId());
        JSONObject response = QuavotorGiftActivity.ApiClient.loginByName(request);
        if (response.getBoolean("result"))
        {
          LoginResult session = LoginResult.parseLogin(response.getString("data"));
          // A true result whose data cannot be parsed is reported as the generic error, not as
          // success.
          if (session == null)
          {
            QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.LOGIN", null);
          }
          else
          {
            SessionState.InstanceHolder.getInstance().setLoginSession(session);
            this.binder.service.broadcastResult("com.quavotor.android.sdk.LOGIN", true);
            this.binder.service.postMessage(1);
          }
        }
        else {
          // The server's error field becomes the broadcast message when it is present and
          // non-empty.
          QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.LOGIN", response);
        }
      }
      catch (Exception e)
      {
      // JSON, encryption and network exceptions all end in the generic unknown-error message.
      QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.LOGIN", null);
    }
  }
}
