/*
 * Registers a name and password while a guest session exists, turning the guest into a named
 * account, and installs the returned login as the session. run signs a client token with the
 * current session auth token rather than the SDK access token. It encrypts the credentials with
 * the product token and posts them through ApiClient.registerGuest. Results and failures go
 * through the owning QuavotorSdkBinder under GUEST_REGIST.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class GuestRegistTask implements Runnable {
    private final String userName;
    private final String userPwd;
    private QuavotorSdkBinder owner;

    GuestRegistTask(QuavotorSdkBinder owner, String userName, String userPwd) {
        this.owner = owner;
        this.userName = userName;
        this.userPwd = userPwd;
    }

    @Override
    public final void run() {
        try {
            // Inside the try, so a missing session is reported as the default error rather than
            // escaping run.
            String accessToken = SessionState.InstanceHolder.getInstance().session.authToken;
            long currentTime = System.currentTimeMillis();
            // %d formats the millisecond time as a plain integer, e.g. "d#p#t#1000" for time 1000.
            String tokenText = String.format("%s#%s#%s#%d", new Object[]{QuavotorSDK.getDeviceId(), QuavotorSDK.getProductId(), accessToken, currentTime});
            String client_token = QuavotorGiftActivity.ApiClient.encryptDes(tokenText, QuavotorSDK.getProductToken());

            // Both the user name and the password are encrypted with the product token before
            // sending.
            String EncryptLoginName = QuavotorGiftActivity.ApiClient.encryptDes(this.userName, QuavotorSDK.getProductToken());
            String EncryptPassword = QuavotorGiftActivity.ApiClient.encryptDes(this.userPwd, QuavotorSDK.getProductToken());

            JSONObject requestInfo = new JSONObject();
            requestInfo.put("client_token", client_token);
            requestInfo.put("product_id", QuavotorSDK.getProductId());
            requestInfo.put("channel_id", QuavotorSDK.getChannelId());
            requestInfo.put("user_name", EncryptLoginName);
            requestInfo.put("user_pwd", EncryptPassword);

            JSONObject jsonObject = QuavotorGiftActivity.ApiClient.registerGuest(requestInfo);
            // getBoolean throws when "result" is absent, sending the default error from the catch.
            if (jsonObject.getBoolean("result")) {
                String userInfo = jsonObject.getString("data");
                LoginResult loginSession = LoginResult.parseLogin(userInfo);
                // A null parse is reported without the response, so the default text is used.
                if (loginSession == null) {
                    QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.GUEST_REGIST", null);
                } else {
                    // The new login replaces the guest session before success is broadcast;
                    // postMessage(1) follows.
                    SessionState.InstanceHolder.getInstance().setLoginSession(loginSession);
                    this.owner.service.broadcastResult("com.quavotor.android.sdk.GUEST_REGIST", true);
                    this.owner.service.postMessage(1);
                }
            } else {
                QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.GUEST_REGIST", jsonObject);
            }
        } catch (Exception exception) {
            QuavotorSdkBinder.notifyError(this.owner, "com.quavotor.android.sdk.GUEST_REGIST", null);
        }
    }
}
