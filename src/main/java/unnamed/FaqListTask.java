/*
 * Fetches the FAQ list on a background thread and broadcasts it as a JSON array string under
 * FAQ_LIST. The request is signed with the SDK access token, not a session token, so no login is
 * needed; all failures go through SupportBinder.reportError.
 */
package unnamed;

import android.text.TextUtils;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;

import org.json.JSONArray;
import org.json.JSONObject;

final class FaqListTask implements Runnable {
    private SupportBinder binder;

    FaqListTask(SupportBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void run() {
        try {
            String tokenText = String.valueOf(QuavotorSDK.getDeviceId()) + "#" + QuavotorSDK.getProductId() + "#" + QuavotorSDK.getInstance().getAccessToken().getAccessToken() + "#" + System.currentTimeMillis();
            String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(tokenText, QuavotorSDK.getProductToken());
            JSONObject params = new JSONObject();
            params.put("client_token", clientToken);
            params.put("product_id", QuavotorSDK.getProductId());
            JSONObject jsonObject = QuavotorGiftActivity.ApiClient.getFaqList(params);
            // A missing or false "result" sends the server's error text if it has one.
            if (!jsonObject.has("result") || !jsonObject.getBoolean("result")) {
                SupportBinder.reportError(this.binder, "com.quavotor.android.sdk.FAQ_LIST", jsonObject);
                return;
            }

            // Empty data is broadcast as "[]", so a successful response gives receivers an array
            // string; non-empty data must parse as an array, or getJSONArray throws and the
            // default error is sent.
            if (!TextUtils.isEmpty(jsonObject.getString("data"))) {
                this.binder.service.broadcastData("com.quavotor.android.sdk.FAQ_LIST", jsonObject.getJSONArray("data").toString());
            } else {
                JSONArray jsonArray = new JSONArray();
                this.binder.service.broadcastData("com.quavotor.android.sdk.FAQ_LIST", jsonArray.toString());
            }
        } catch (Exception exception) {
            SupportBinder.reportError(this.binder, "com.quavotor.android.sdk.FAQ_LIST", null);
        }
    }
}
