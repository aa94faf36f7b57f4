/*
 * Fetches active-info content from the server on a background thread and hands it to listeners
 * through the binder's service. The client token joins device id, product id, SDK access token and
 * the current time in milliseconds with '#', then passes them through encryptDes with the product
 * token. On a true result, the content string of the data object is broadcast under the
 * ACTIVE_INFO action; otherwise an error is broadcast for the same action.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;

import org.json.JSONObject;

final class ActiveInfoTask
  implements Runnable
{
  private QuavotorSdkBinder binder;

  ActiveInfoTask(QuavotorSdkBinder binder)
  {
    this.binder = binder;
  }

  @Override
  public final void run()
  {
    try
    {
      String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(QuavotorSDK.getDeviceId() + "#" + QuavotorSDK.getProductId() + "#" + QuavotorSDK.getInstance().getAccessToken().getAccessToken() + "#" + System.currentTimeMillis(), QuavotorSDK.getProductToken());
      JSONObject request = new JSONObject();
      request.put("client_token", clientToken);
      request.put("channel_id", QuavotorSDK.getChannelId());
      request.put("product_id", QuavotorSDK.getProductId());
      JSONObject response = QuavotorGiftActivity.ApiClient.getActiveMsg(request);
      if (response.getBoolean("result"))
      {
        String content = response.getJSONObject("data").getString("content");
        this.binder.service.broadcastData("com.quavotor.android.sdk.ACTIVE_INFO", content);
      }
      else
      {
        QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.ACTIVE_INFO", response);
      }
    }
    catch (Exception e)
    {
      // Any failure ends here with the generic unknown-error text, not the server's message: a
      // missing result or data field, a JSON error, or a null access token object.
      QuavotorSdkBinder.notifyError(this.binder, "com.quavotor.android.sdk.ACTIVE_INFO", null);
    }
  }
}
