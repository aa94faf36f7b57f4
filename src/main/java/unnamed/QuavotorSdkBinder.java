/*
 * Binder returned by QuavotorSdkService. It turns each client request into a Runnable task and
 * runs it through the service's runAsync, so the request methods return at once and results arrive
 * later as service broadcasts keyed by action strings. Each task receives this binder so it can
 * reach the service and call notifyError. The getters read saved config values or the shared
 * session directly, without a task.
 */
package unnamed;

import android.os.Binder;
import android.text.TextUtils;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.model.SkmUserInfo;
import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.service.QuavotorSdkService;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuavotorSdkBinder extends Binder
{
  /**
   * Package-visible so that the task classes can call the service's broadcast, config and message
   * methods.
   */
  QuavotorSdkService service;

  public QuavotorSdkBinder(QuavotorSdkService service)
  {
    this.service = service;
  }

  public final void autoLogin()
  {
    this.service.runAsync(new AutoLoginTask(this));
  }

  public final void login(String userName, String password)
  {
    // If the product id or product token is empty, the call is dropped silently: no task runs and
    // nothing is broadcast.
    if (!TextUtils.isEmpty(QuavotorSDK.getProductId()) && !TextUtils.isEmpty(QuavotorSDK.getProductToken()))
      this.service.runAsync(new LoginTask(this, userName, password));
  }

  public final void sendPhoneCode(String phone, String smsType)
  {
    this.service.runAsync(new SendPhoneCodeTask(this, phone, smsType));
  }

  public final void loginByPhone(String mobileNo, String smsCode)
  {
    this.service.runAsync(new PhoneLoginTask(this, mobileNo, smsCode));
  }

  public final void verifyActiveCode(String activeCode)
  {
    this.service.runAsync(new VerifyActiveCodeTask(this, activeCode));
  }

  public final void checkSession()
  {
    this.service.runAsync(new LoginRandTask(this));
  }

  public final void register(String userName, String password)
  {
    this.service.runAsync(new AccountRegistTask(this, userName, password));
  }

  public final void registerGuest(String userName, String password)
  {
    this.service.runAsync(new GuestRegistTask(this, userName, password));
  }

  public final void registerGuestByPhone(String mobileNo, String smsCode)
  {
    this.service.runAsync(new GuestRegistPhoneTask(this, mobileNo, smsCode));
  }

  public final void resetPassword(String mobileNo, String smsCode, String newPassword)
  {
    // The task constructor takes the new password before the SMS code, the reverse of this
    // method's order; swapping them would send the code as the password.
    this.service.runAsync(new ResetPasswordTask(this, mobileNo, newPassword, smsCode));
  }

  public static SkmUserInfo getCurrentUser()
  {
    LoginResult session = SessionState.InstanceHolder.getInstance().session;
    return session != null && session.userInfo != null ? session.userInfo : null;
  }

  public final String getAuthToken()
  {
    return this.service.getConfigString("auth_token", null);
  }

  public final String getLoginAccount()
  {
    // Falls back to the saved phone when the saved account name is missing or empty; if both are
    // missing the result is the empty string.
    String account = this.service.getConfigString("login_account", "");
    if (TextUtils.isEmpty(account))
      account = this.service.getConfigString("login_phone", "");
    return account;
  }

  public final int getLoginStatus()
  {
    // Returns -1 when no login status has been saved.
    return this.service.getConfigInt("login_status", -1);
  }

  public final void requestUserAgreement()
  {
    this.service.runAsync(new UserAgreementTask(this));
  }

  public final void requestActiveInfo()
  {
    this.service.runAsync(new ActiveInfoTask(this));
  }

  // Broadcasts the server's error message for the action, or a generic one if there is none.
  static void notifyError(QuavotorSdkBinder binder, String action, JSONObject response)
  {
    String errorMessage = null;
    if (response != null && response.has("error"))
    {
      try
      {
        errorMessage = response.getString("error");
      }
      catch (JSONException e)
      {
        // A failed read also leads to the generic unknown-error text.
        errorMessage = binder.service.getString(ResourceIds.StringIds.unknownError);
      }
    }
    // An empty error string counts as no message, so {"error":""} broadcasts the unknownError
    // resource string.
    String message = TextUtils.isEmpty(errorMessage) ? binder.service.getString(ResourceIds.StringIds.unknownError) : errorMessage;
    binder.service.broadcastError(action, message);
  }

  public final void updateRoleInfo()
  {
    this.service.runAsync(new UpdateRoleInfoTask(this));
  }
}
