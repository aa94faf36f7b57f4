/*
 * Requests a login without user-supplied credentials, signed only with the SDK access token,
 * device and product ids, and the time. It posts through ApiClient.loginByRand. On success it
 * installs the parsed login as the session, broadcasts success under LOGIN_RAND and posts message
 * 1; otherwise it reports through QuavotorSdkBinder.notifyError.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class LoginRandTask implements Runnable {
    private QuavotorSdkBinder owner;

    LoginRandTask(QuavotorSdkBinder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            String accessToken = QuavotorSDK.getInstance().getAccessToken().getAccessToken();
            long currentTime = System.currentTimeMillis();
            // Token text is "deviceId#productId#accessToken#millis", encrypted with the product
            // token below.
            String tokenText = String.format("%s#%s#%s#%d", new Object[]{QuavotorSDK.getDeviceId(), QuavotorSDK.getProductId(), accessToken, currentTime});
            String client_token = QuavotorGiftActivity.ApiClient.encryptDes(tokenText, QuavotorSDK.getProductToken());

            JSONObject requestInfo = new JSONObject();
            requestInfo.put("client_token", client_token);
            requestInfo.put("channel_id", QuavotorSDK.getChannelId());
            requestInfo.put("product_id", QuavotorSDK.getProductId());

            JSONObject jsonObject = QuavotorGiftActivity.ApiClient.loginByRand(requestInfo);
            // getBoolean throws on a missing "result", so that case reaches the catch.
            if (jsonObject.getBoolean("result")) {
                String userInfo = jsonObject.getString("data");
                LoginResult session = LoginResult.parseLogin(userInfo);
                // A null parse result gets the default error text because no response is passed.
                if (session == null) {
                    QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.LOGIN_RAND", null);
                } else {
                    // The session is stored before the success broadcast, so receivers of it see
                    // the new login.
                    SessionState.InstanceHolder.getInstance().setLoginSession(session);
                    this.owner.service.broadcastResult("com.quavotor.android.sdk.LOGIN_RAND", true);
                    this.owner.service.postMessage(1);
                }
            } else {
                QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.LOGIN_RAND", jsonObject);
            }
        } catch (Exception exception) {
            // Any exception here is reported with the default error text.
            QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.LOGIN_RAND", null);
        }
    }
}
