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
  UpdateRoleInfoTask(QuavotorSdkBinder paramQuavotorSdkBinder)
  {
  }

  @Override
  public final void run()
  {
    SkmRoleInfo localSkmRoleInfo = SessionState.InstanceHolder.getInstance().roleInfo;
    if ((localSkmRoleInfo != null) && (SessionState.InstanceHolder.getInstance().session != null) && (SessionState.InstanceHolder.getInstance().session.userInfo != null))
    {
      try
      {
        String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(QuavotorSDK.getDeviceId() + "#" + QuavotorSDK.getProductId() + "#" + SessionState.InstanceHolder.getInstance().session.authToken + "#" + System.currentTimeMillis(), QuavotorSDK.getProductToken());
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("client_token", clientToken);
        localJSONObject.put("channel_id", QuavotorSDK.getChannelId());
        localJSONObject.put("product_id", QuavotorSDK.getProductId());
        localJSONObject.put("user_name", SessionState.InstanceHolder.getInstance().session.userInfo.getUserName());
        localJSONObject.put("uid", SessionState.InstanceHolder.getInstance().session.userInfo.getUid());
        localJSONObject.put("server_name", localSkmRoleInfo.getServerName() == null ? "" : localSkmRoleInfo.getServerName());
        localJSONObject.put("vip_level", localSkmRoleInfo.getVipLevel() == null ? "" : localSkmRoleInfo.getVipLevel());
        localJSONObject.put("game_role_name", localSkmRoleInfo.getRoleName() == null ? "" : localSkmRoleInfo.getRoleName());
        localJSONObject.put("game_role_id", localSkmRoleInfo.getRoleId() == null ? "" : localSkmRoleInfo.getRoleId());
        localJSONObject.put("game_role_level", localSkmRoleInfo.getRoleLevel() == null ? "" : localSkmRoleInfo.getRoleLevel());
        Log.e("skm_updateRoleInfo", QuavotorGiftActivity.ApiClient.putUserInfo(localJSONObject).toString());
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
}
