/*
 * Signs the user out on a worker thread. It clears the local session and role, then sends an
 * encrypted logout request. It always ends by posting message 7 to the service's handler, whose
 * case 7 turns auto-login off and fires the logout callback.
 */
package com.quavotor.android.sdk.service;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;

import org.json.JSONObject;

import unnamed.LoginResult;
import unnamed.Logger;

final class LogoutTask implements Runnable{
    
    private QuavotorSdkService service;
    
    LogoutTask(QuavotorSdkService service) {
        this.service = service;
    }
    
    @Override
    public final void run() {
        // The token is copied here because setLoginSession(null) below drops the session. With no
        // session the task does nothing and posts no message.
        LoginResult session = SessionState.InstanceHolder.getInstance().session;
        if (session != null) {
            String token = session.authToken;
            SessionState.InstanceHolder.getInstance().setLoginSession(null);
            SessionState.InstanceHolder.getInstance().setRoleInfo(null);
            try {
                // The plaintext is product id, device id, token and epoch milliseconds joined by
                // '#', such as P#D#T#<millis>, encrypted with the product token as key.
                String encryptToken = QuavotorGiftActivity.ApiClient.encryptDes(String.format(
                        "%s#%s#%s#%d",
                        QuavotorSDK.getProductId(), QuavotorSDK.getDeviceId(), token,
                        System.currentTimeMillis()), QuavotorSDK
                        .getProductToken());
                JSONObject params = new JSONObject();
                params.put("client_token", encryptToken);
                params.put("product_id", QuavotorSDK.getProductId());
                QuavotorGiftActivity.ApiClient.logout(params);
            } catch (Exception e) {
                Logger.logError(e);
            } finally {
                // This is in finally, so the callback still fires when encryption or the request
                // throws.
                service.handler.sendEmptyMessage(7);
            }
        }
    }
}
