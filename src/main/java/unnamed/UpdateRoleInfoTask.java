/*
 * Uploads the current game role's details for the logged-in user on a background thread. It runs
 * only when the shared state holds role info and also a session with user info; otherwise it
 * returns without sending a request. The response is only written to the log at error level and
 * nothing is broadcast, so callers never receive a result.
 */
package unnamed;

import android.util.Log;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.model.SkmRoleInfo;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class UpdateRoleInfoTask
  implements Runnable
{
  UpdateRoleInfoTask(QuavotorSdkBinder binder)
  {
  }

  @Override
  public final void run()
  {
    SkmRoleInfo roleInfo = SessionState.InstanceHolder.getInstance().roleInfo;
    if ((roleInfo != null) && (SessionState.InstanceHolder.getInstance().session != null) && (SessionState.InstanceHolder.getInstance().session.userInfo != null))
    {
      try
      {
        // This token uses the session's auth token where the login tasks use the SDK access token.
        String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(QuavotorSDK.getDeviceId() + "#" + QuavotorSDK.getProductId() + "#" + SessionState.InstanceHolder.getInstance().session.authToken + "#" + System.currentTimeMillis(), QuavotorSDK.getProductToken());
        JSONObject request = new JSONObject();
        request.put("client_token", clientToken);
        request.put("channel_id", QuavotorSDK.getChannelId());
        request.put("product_id", QuavotorSDK.getProductId());
        request.put("user_name", SessionState.InstanceHolder.getInstance().session.userInfo.getUserName());
        request.put("uid", SessionState.InstanceHolder.getInstance().session.userInfo.getUid());
        // Null role fields are sent as empty strings, because JSONObject.put with a null value
        // removes the key instead of storing it.
        request.put("server_name", roleInfo.getServerName() == null ? "" : roleInfo.getServerName());
        request.put("vip_level", roleInfo.getVipLevel() == null ? "" : roleInfo.getVipLevel());
        request.put("game_role_name", roleInfo.getRoleName() == null ? "" : roleInfo.getRoleName());
        request.put("game_role_id", roleInfo.getRoleId() == null ? "" : roleInfo.getRoleId());
        request.put("game_role_level", roleInfo.getRoleLevel() == null ? "" : roleInfo.getRoleLevel());
        Log.e("skm_updateRoleInfo", QuavotorGiftActivity.ApiClient.putUserInfo(request).toString());
      }
      catch (Exception e)
      {
        // Failures are only printed; this task has no error broadcast.
        e.printStackTrace();
      }
    }
  }
}
