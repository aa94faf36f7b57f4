/*
 * Checks an activation code for the current session on a background thread. run signs a client
 * token with the session auth token and time, then posts the code unencrypted through
 * ApiClient.checkActiveCode. On success it marks the session's user as activated and broadcasts
 * success under VERIFY_ACTIVE_CODE; failures go through QuavotorSdkBinder.notifyError.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class VerifyActiveCodeTask implements Runnable {
    private final String activeCode;
    private QuavotorSdkBinder owner;

    VerifyActiveCodeTask(QuavotorSdkBinder owner, String activeCode) {
        this.owner = owner;
        this.activeCode = activeCode;
    }

    @Override
    public final void run() {
        // Read before the try, so a missing session throws out of run and no error broadcast is
        // sent.
        String accessToken = SessionState.InstanceHolder.getInstance().session.authToken;
        long currentTime = System.currentTimeMillis();
        try {
            // Token text is "deviceId#productId#authToken#millis" before encryption.
            String tokenText = String.valueOf(QuavotorSDK.getDeviceId()) + "#" + QuavotorSDK.getProductId() + "#" + accessToken + "#" + currentTime;
            String product_token = QuavotorGiftActivity.ApiClient.encryptDes(tokenText, QuavotorSDK.getProductToken());
            JSONObject requestInfo = new JSONObject();
            requestInfo.put("client_token", product_token);
            requestInfo.put("channel_id", QuavotorSDK.getChannelId());
            requestInfo.put("product_id", QuavotorSDK.getProductId());
            requestInfo.put("active_code", activeCode);

            JSONObject jsonObject = QuavotorGiftActivity.ApiClient.checkActiveCode(requestInfo);
            // getBoolean throws on a missing "result", which sends the default error from the
            // catch.
            if (jsonObject.getBoolean("result")) {
                // Only a flag on the existing session user changes; no new session is stored, and
                // no postMessage follows, unlike the login tasks.
                SessionState.InstanceHolder.getInstance().session.userInfo.setActivate(true);
                this.owner.service.broadcastResult("com.quavotor.android.sdk.VERIFY_ACTIVE_CODE", true);
            } else {
                QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.VERIFY_ACTIVE_CODE", jsonObject);
            }
        } catch (Exception exception) {
            // Any exception inside the try ends here with the default error text.
            QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.VERIFY_ACTIVE_CODE", null);
        }
    }
}
