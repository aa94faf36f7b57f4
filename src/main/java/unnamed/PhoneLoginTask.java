/*
 * Logs in with a phone number and SMS code on a background thread. run signs a client token with
 * the SDK access token and time, encrypts the mobile number with the product token and posts both
 * through ApiClient.loginBySmsCode. A successful parse becomes the current session, followed by a
 * PHONE_LOGIN success broadcast and message 1; failures go through QuavotorSdkBinder.notifyError.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class PhoneLoginTask implements Runnable {
    private final String mobileNo;
    private final String smsCode;
    private QuavotorSdkBinder owner;

    PhoneLoginTask(QuavotorSdkBinder owner, String mobileNo, String smsCode) {
        this.owner = owner;
        this.mobileNo = mobileNo;
        this.smsCode = smsCode;
    }

    @Override
    public final void run() {
        // Read before the try, so an exception from getAccessToken is not caught by the handler
        // below.
        String accessToken = QuavotorSDK.getInstance().getAccessToken().getAccessToken();
        long currentTime = System.currentTimeMillis();
        try {
            // Token text is "deviceId#productId#accessToken#millis"; a new timestamp makes each
            // token differ.
            String tokenText = String.valueOf(QuavotorSDK.getDeviceId()) + "#" + QuavotorSDK.getProductId() + "#" + accessToken + "#" + currentTime;
            String product_token = QuavotorGiftActivity.ApiClient.encryptDes(tokenText, QuavotorSDK.getProductToken());
            // Only the mobile number is encrypted; the SMS code is sent as given.
            String encryptMobile= QuavotorGiftActivity.ApiClient.encryptDes(mobileNo, QuavotorSDK.getProductToken());
            JSONObject requestInfo = new JSONObject();
            requestInfo.put("client_token", product_token);
            requestInfo.put("channel_id", QuavotorSDK.getChannelId());
            requestInfo.put("product_id", QuavotorSDK.getProductId());
            requestInfo.put("mobile_no", encryptMobile);
            requestInfo.put("sms_code", smsCode);

            JSONObject jsonObject = QuavotorGiftActivity.ApiClient.loginBySmsCode(requestInfo);
            // getBoolean throws when "result" is missing, sending the default error from the
            // catch.
            if (jsonObject.getBoolean("result")) {
                String userInfo = jsonObject.getString("data");
                LoginResult session = LoginResult.parseLogin(userInfo);
                // A null parse result is reported without the response, giving the default error
                // text.
                if (session == null) {
                    QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.PHONE_LOGIN", null);
                } else {
                    // The session is set before the success broadcast and postMessage(1).
                    SessionState.InstanceHolder.getInstance().setLoginSession(session);
                    this.owner.service.broadcastResult("com.quavotor.android.sdk.PHONE_LOGIN", true);
                    this.owner.service.postMessage(1);
                }
            } else {
                QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.PHONE_LOGIN", jsonObject);
            }
        } catch (Exception exception) {
            QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.PHONE_LOGIN", null);
        }
    }
}
