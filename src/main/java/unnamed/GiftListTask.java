/*
 * Fetches the gift list for the current session and broadcasts the JSON reply under the GIFT_LIST
 * action, or reports an error under the same action.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class GiftListTask implements Runnable {
    private ActivationBinder binder;

    GiftListTask(ActivationBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void run() {
        // Both a stored access token and a current session are needed, because the client token is
        // built from the session's auth token.
        if (QuavotorSDK.getInstance().getAccessToken() == null || SessionState.InstanceHolder.getInstance().session == null) {
            ActivationBinder.reportError(binder, "com.quavotor.android.sdk.GIFT_LIST", null);
            return;
        }
        try {
            // The plain text joins device id, product id, auth token and the current millisecond
            // time with "#", and is passed to encryptDes with the product token as key; the
            // timestamp makes the text differ on every call.
            String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(QuavotorSDK.getDeviceId() + "#" + QuavotorSDK.getProductId() + "#" + SessionState.InstanceHolder.getInstance().session.authToken + "#" + System.currentTimeMillis(), QuavotorSDK.getProductToken());
            JSONObject params = new JSONObject();
            params.put("client_token", clientToken);
            params.put("product_id", QuavotorSDK.getProductId());
            params.put("channel_id", QuavotorSDK.getChannelId());
            params.put("mobile_type", "android");
            params.put("device_id", QuavotorSDK.getDeviceId());
            JSONObject result = QuavotorGiftActivity.ApiClient.getGiftList(params);
            binder.service.broadcastData("com.quavotor.android.sdk.GIFT_LIST", result.toString());
        } catch (Exception e) {
            ActivationBinder.reportError(binder, "com.quavotor.android.sdk.GIFT_LIST", null);
        }
    }
}
