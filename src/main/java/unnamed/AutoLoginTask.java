package unnamed;

import android.os.Message;

import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.service.QuavotorSdkService;

import org.json.JSONObject;

final class AutoLoginTask
  implements Runnable
{
  private QuavotorSdkBinder binder;

  AutoLoginTask(QuavotorSdkBinder paramQuavotorSdkBinder)
  {
    this.binder = paramQuavotorSdkBinder;
  }

  @Override
  public final void run()
  {
    String str = this.binder.service.getConfigString("auth_token", null);
    if (str != null)
    {
      Message localMessage = new Message();
      LoginResult localLoginResult = QuavotorSdkService.requestLoginSession(str, localMessage);
      if (localLoginResult != null)
      {
        SessionState.InstanceHolder.getInstance().setLoginSession(localLoginResult);
        this.binder.service.broadcastResult("com.quavotor.android.sdk.AUTO_LOGIN", true);
        this.binder.service.postMessage(1);
      }else {
        try {
          if (localMessage.obj != null)
          {
            JSONObject localJSONObject = (JSONObject) localMessage.obj;
            QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.AUTO_LOGIN", localJSONObject);
          }
          else
          {
            QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.AUTO_LOGIN", null);
          }
        } catch (Exception localException)
        {
          Logger.logError(localException);
        }
      }
    }
  }
}
