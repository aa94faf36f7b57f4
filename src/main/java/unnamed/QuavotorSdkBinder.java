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
  QuavotorSdkService service;

  public QuavotorSdkBinder(QuavotorSdkService paramQuavotorSdkService)
  {
    this.service = paramQuavotorSdkService;
  }

  public final void autoLogin()
  {
    this.service.runAsync(new AutoLoginTask(this));
  }

  public final void login(String paramString1, String paramString2)
  {
    if (!TextUtils.isEmpty(QuavotorSDK.getProductId()) && !TextUtils.isEmpty(QuavotorSDK.getProductToken()))
      this.service.runAsync(new LoginTask(this, paramString1, paramString2));
  }

  public final void sendPhoneCode(String paramString1, String paramString2)
  {
    this.service.runAsync(new PhoneVerifyTask2(this, paramString1, paramString2));
  }

  public final void registerAccount(String paramString1, String paramString2)
  {
    this.service.runAsync(new PhoneLoginTask(this, paramString1, paramString2));
  }

  public final void logoutAccount(String paramString)
  {
    this.service.runAsync(new VerifyActiveCodeTask(this, paramString));
  }

  public final void checkSession()
  {
    this.service.runAsync(new LoginRandTask(this));
  }

  public final void bindAccount(String paramString1, String paramString2)
  {
    this.service.runAsync(new AccountRegistTask(this, paramString1, paramString2));
  }

  public final void bindPhone(String paramString1, String paramString2)
  {
    this.service.runAsync(new GuestRegistTask(this, paramString1, paramString2));
  }

  public final void unbindPhone(String paramString1, String paramString2)
  {
    this.service.runAsync(new GuestRegistPhoneTask(this, paramString1, paramString2));
  }

  public final void resetPassword(String paramString1, String paramString2, String paramString3)
  {
    this.service.runAsync(new ResetPasswordTask(this, paramString1, paramString3, paramString2));
  }

  public static SkmUserInfo getCurrentUser()
  {
    LoginResult localLoginResult = SessionState.InstanceHolder.getInstance().session;
    return localLoginResult != null && localLoginResult.userInfo != null ? localLoginResult.userInfo : null;
  }

  public final String getAuthToken()
  {
    return this.service.getConfigString("auth_token", null);
  }

  public final String getLoginAccount()
  {
    String str = this.service.getConfigString("login_account", "");
    if (TextUtils.isEmpty(str))
      str = this.service.getConfigString("login_phone", "");
    return str;
  }

  public final int getLoginStatus()
  {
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
  static void notifyError(QuavotorSdkBinder paramQuavotorSdkBinder, String paramAction, JSONObject paramResponse)
  {
    String str1 = null;
    if (paramResponse != null && paramResponse.has("error"))
    {
      try
      {
        str1 = paramResponse.getString("error");
      }
      catch (JSONException localJSONException)
      {
        str1 = paramQuavotorSdkBinder.service.getString(ResourceIds.StringIds.unknownError);
      }
    }
    String str2 = TextUtils.isEmpty(str1) ? paramQuavotorSdkBinder.service.getString(ResourceIds.StringIds.unknownError) : str1;
    paramQuavotorSdkBinder.service.broadcastError(paramAction, str2);
  }

  public final void updateRoleInfo()
  {
    this.service.runAsync(new UpdateRoleInfoTask(this));
  }
}
