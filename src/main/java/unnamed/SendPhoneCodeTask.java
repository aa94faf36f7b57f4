/*
 * Asks the server, on a background thread, to send an SMS code to a phone number, and reports the
 * outcome as a PHONE_VERIFY data broadcast carrying a JSON string. The phone number is encrypted
 * together with the same timestamp used in the client token, and the type string is sent in plain
 * form. Each broadcast JSON gets sms_type and phoneNumber added, so receivers can match it to the
 * request.
 */
package unnamed;

import android.text.TextUtils;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;

import org.json.JSONObject;

final class SendPhoneCodeTask
  implements Runnable
{
  private QuavotorSdkBinder binder;
  private final String phone;
  private final String type;

  SendPhoneCodeTask(QuavotorSdkBinder binder, String phone, String type)
  {
    this.binder = binder;
    this.phone = phone;
    this.type = type;
  }

  @Override
  public final void run()
  {
    // This is read outside both try blocks, so a null access token object throws out of run() with
    // no broadcast.
    String accessToken = QuavotorSDK.getInstance().getAccessToken().getAccessToken();
    long timestamp = System.currentTimeMillis();
    try
    {
      try
      {
        String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(QuavotorSDK.getDeviceId() + "#" + QuavotorSDK.getProductId() + "#" + accessToken + "#" + timestamp, QuavotorSDK.getProductToken());
        // A phone '123' with timestamp 1234 becomes '123#1234' before encryption.
        String mobileNo = QuavotorGiftActivity.ApiClient.encryptDes(this.phone + "#" + timestamp, QuavotorSDK.getProductToken());
        JSONObject request = new JSONObject();
        request.put("client_token", clientToken);
        request.put("product_id", QuavotorSDK.getProductId());
        request.put("mobile_no", mobileNo);
        request.put("type", this.type);
        JSONObject response = QuavotorGiftActivity.ApiClient.getSmsCode(request);
        JSONObject failure = new JSONObject();
        if (response.getBoolean("result"))
        {
          // A true result with empty data is turned into a failure object carrying the generic
          // error text.
          if (!TextUtils.isEmpty(response.getString("data")))
          {
            response.put("sms_type", Integer.valueOf(this.type));
            response.put("phoneNumber", this.phone);
            this.binder.service.broadcastData("com.quavotor.android.sdk.PHONE_VERIFY", response.toString());
          }
          else
          {
            failure.put("result", false);
            failure.put("error", this.binder.service.getString(ResourceIds.StringIds.unknownError));
            failure.put("sms_type", Integer.valueOf(this.type));
            failure.put("phoneNumber", this.phone);
            this.binder.service.broadcastData("com.quavotor.android.sdk.PHONE_VERIFY", failure.toString());
          }
        }
        else
        {
          failure.put("result", false);
          // When the server reports failure, its own response is forwarded, so its result and
          // error fields reach the receiver unchanged.
          response.put("sms_type", Integer.valueOf(this.type));
          response.put("phoneNumber", this.phone);
          this.binder.service.broadcastData("com.quavotor.android.sdk.PHONE_VERIFY", response.toString());
        }
      }
      catch (Exception e)
      {
        JSONObject failure = new JSONObject();
        failure.put("result", false);
        failure.put("error", this.binder.service.getString(ResourceIds.StringIds.unknownError));
        // A non-numeric type already throws at the first Integer.valueOf and lands in this catch;
        // here it throws again and reaches the outer catch, so only a stack trace is printed and
        // nothing is broadcast.
        failure.put("sms_type", Integer.valueOf(this.type));
        failure.put("phoneNumber", this.phone);
        this.binder.service.broadcastData("com.quavotor.android.sdk.PHONE_VERIFY", failure.toString());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
