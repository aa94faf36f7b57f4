/*
 * Loads the logged-in user's submitted problems on a background thread and broadcasts them as a
 * JSON array string under MY_PROBLEM. The client token is signed with the current session auth
 * token, so a login session must exist. Failures go through SupportBinder.reportError.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONArray;
import org.json.JSONObject;

final class MyProblemTask implements Runnable {
    private SupportBinder binder;

    MyProblemTask(SupportBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void run() {
        try {
            // A null session throws here inside the try and is reported as the default error.
            String tokenText = String.valueOf(QuavotorSDK.getDeviceId()) + "#" + QuavotorSDK.getProductId() + "#" + SessionState.InstanceHolder.getInstance().session.authToken + "#" + System.currentTimeMillis();
            String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(tokenText, QuavotorSDK.getProductToken());
            JSONObject params = new JSONObject();
            params.put("client_token", clientToken);
            params.put("product_id", QuavotorSDK.getProductId());
            JSONObject jsonObject = QuavotorGiftActivity.ApiClient.getMyProblemList(params);
            // A missing or false "result" is reported with the server's response.
            if (!jsonObject.has("result") || !jsonObject.getBoolean("result")) {
                SupportBinder.reportError(this.binder, "com.quavotor.android.sdk.MY_PROBLEM", jsonObject);
                return;
            }

            // data must be a JSON array; otherwise getJSONArray throws and the default error is
            // sent. There is no empty-string fallback here, as there is in the FAQ task.
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            this.binder.service.broadcastData("com.quavotor.android.sdk.MY_PROBLEM", jsonArray.toString());
        } catch (Exception exception) {
            SupportBinder.reportError(this.binder, "com.quavotor.android.sdk.MY_PROBLEM", null);
        }
    }
}
