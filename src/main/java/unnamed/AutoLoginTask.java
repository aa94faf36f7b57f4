/*
 * Tries, on a background thread, to restore a login session from the auth token saved in the
 * service's config. When no token is saved it returns at once and broadcasts nothing.
 */
package unnamed;

import android.os.Message;

import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.service.QuavotorSdkService;

import org.json.JSONObject;

final class AutoLoginTask
  implements Runnable
{
  private QuavotorSdkBinder binder;

  AutoLoginTask(QuavotorSdkBinder binder)
  {
    this.binder = binder;
  }

  @Override
  public final void run()
  {
    String authToken = this.binder.service.getConfigString("auth_token", null);
    if (authToken != null)
    {
      // Passed to requestLoginSession as an out parameter; if its obj is non-null afterward, it is
      // read as the server's error JSON.
      Message errorMessage = new Message();
      LoginResult session = QuavotorSdkService.requestLoginSession(authToken, errorMessage);
      if (session != null)
      {
        // On success the session is stored in the shared state, AUTO_LOGIN is broadcast as true
        // and message 1 is posted to the service, the same steps LoginTask takes.
        SessionState.InstanceHolder.getInstance().setLoginSession(session);
        this.binder.service.broadcastResult("com.quavotor.android.sdk.AUTO_LOGIN", true);
        this.binder.service.postMessage(1);
      }else {
        try {
          if (errorMessage.obj != null)
          {
            QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.AUTO_LOGIN", (JSONObject) errorMessage.obj);
          }
          else
          {
            QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.AUTO_LOGIN", null);
          }
        } catch (Exception e)
        {
          // If obj is not a JSONObject the cast throws here, and the failure is only logged, so no
          // AUTO_LOGIN error is broadcast.
          Logger.logError(e);
        }
      }
    }
  }
}
