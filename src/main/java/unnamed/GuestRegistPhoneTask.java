/*
 * Registers by phone number and SMS code while a guest session exists, and installs the returned
 * login as the new session. run signs a client token with the current session auth token and the
 * time. It encrypts the mobile number with the product token and posts both through
 * ApiClient.registerBySmsGuest. The outcome is reported through the owning QuavotorSdkBinder under
 * GUEST_REGIST_PHONE.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class GuestRegistPhoneTask implements Runnable {
    private final String mobileNo;
    private final String smsCode;
    private QuavotorSdkBinder owner;

    GuestRegistPhoneTask(QuavotorSdkBinder owner, String mobileNo, String smsCode) {
        this.owner = owner;
        this.mobileNo = mobileNo;
        this.smsCode = smsCode;
    }

    @Override
    public final void run() {
        // Read before the try, so an exception here is not caught by the handler below and no
        // error broadcast is sent.
        String accessToken = SessionState.InstanceHolder.getInstance().session.authToken;
        long currentTime = System.currentTimeMillis();
        try {
            String tokenText = String.valueOf(QuavotorSDK.getDeviceId()) + "#" + QuavotorSDK.getProductId() + "#" + accessToken + "#" + currentTime;
            String product_token = QuavotorGiftActivity.ApiClient.encryptDes(tokenText, QuavotorSDK.getProductToken());
            // Only the mobile number is encrypted; the SMS code is sent as given.
            String encryptMobile = QuavotorGiftActivity.ApiClient.encryptDes(mobileNo, QuavotorSDK.getProductToken());

            JSONObject requestInfo = new JSONObject();
            requestInfo.put("client_token", product_token);
            requestInfo.put("channel_id", QuavotorSDK.getChannelId());
            requestInfo.put("product_id", QuavotorSDK.getProductId());
            requestInfo.put("mobile_no", encryptMobile);
            requestInfo.put("sms_code", smsCode);

            JSONObject jsonObject = QuavotorGiftActivity.ApiClient.registerBySmsGuest(requestInfo);
            // getBoolean throws on a missing "result", which reaches the catch and sends the
            // default error.
            if (jsonObject.getBoolean("result")) {
                String userInfo = jsonObject.getString("data");
                LoginResult sessionLogin = LoginResult.parseLogin(userInfo);
                if (sessionLogin == null) {
                    QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.GUEST_REGIST_PHONE", null);
                } else {
                    // The stored session replaces the one whose auth token signed this request,
                    // and is stored before the success broadcast and postMessage(1).
                    SessionState.InstanceHolder.getInstance().setLoginSession(sessionLogin);
                    this.owner.service.broadcastResult("com.quavotor.android.sdk.GUEST_REGIST_PHONE", true);
                    this.owner.service.postMessage(1);
                }
            } else {
                QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.GUEST_REGIST_PHONE", jsonObject);
            }
        } catch (Exception exception) {
            // JSON, encryption and network failures all end here with the default error text.
            QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.GUEST_REGIST_PHONE", null);
        }
    }
}
