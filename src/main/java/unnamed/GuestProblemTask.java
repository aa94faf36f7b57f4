/*
 * Submits a support problem for a guest, with optional images, on a background thread. It builds
 * the same request body as the logged-in submission, but signs the client token with the SDK
 * access token, so no session is needed. It posts to the post_problem_by_guest path through
 * ApiRouter. The outcome is broadcast under GUEST_PROBLEM via the SupportBinder's service.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;

import java.util.ArrayList;

import org.json.JSONObject;

final class GuestProblemTask implements Runnable {
    private final String content;
    private final String contactInfo;
    private final String userName;
    private final String serverName;
    private final int spType;
    /**
     * Passed to postWithParams as received.
     */
    private final ArrayList images;
    private SupportBinder binder;

    GuestProblemTask(SupportBinder binder, String content, String contactInfo, String userName, String serverName, int spType, ArrayList images) {
        this.binder = binder;
        this.content = content;
        this.contactInfo = contactInfo;
        this.userName = userName;
        this.serverName = serverName;
        this.spType = spType;
        this.images = images;
    }

    @Override
    public final void run() {
        try {
            // Uses the SDK access token; the token text is "deviceId#productId#accessToken#millis"
            // before encryption.
            String tokenText = String.valueOf(QuavotorSDK.getDeviceId()) + "#" + QuavotorSDK.getProductId() + "#" + QuavotorSDK.getInstance().getAccessToken().getAccessToken() + "#" + System.currentTimeMillis();
            String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(tokenText, QuavotorSDK.getProductToken());
            JSONObject params = new JSONObject();
            params.put("client_token", clientToken);
            params.put("product_id", QuavotorSDK.getProductId());
            params.put("channel_id", QuavotorSDK.getChannelId());
            params.put("product_version_no", QuavotorGiftActivity.ApiClient.getVersionCode(this.binder.service));
            params.put("content", this.content);
            params.put("contact_info", this.contactInfo);
            // The same contact description value is sent on every request.
            params.put("contact_desc", "2");
            params.put("product_user_name", this.userName);
            params.put("server_name", this.serverName);
            // spType is sent as text, e.g. 5 becomes "5"; the user name is also reused as
            // user_role_id below.
            params.put("sp_type_id", this.spType + "");
            params.put("user_role_id", this.userName);
            // The format yields "/service/post_problem_by_guest".
            JSONObject jsonObject = ApiRouter.getInstance().postWithParams(String.format("%s/post_problem_by_guest", new Object[]{"/service"}), params.toString(), this.images);
            // A missing "result" key is reported with the server's response instead of throwing.
            if (!jsonObject.has("result") || !jsonObject.getBoolean("result")) {
                SupportBinder.reportError(this.binder, "com.quavotor.android.sdk.GUEST_PROBLEM", jsonObject);
                return;
            }

            this.binder.service.broadcastResult("com.quavotor.android.sdk.GUEST_PROBLEM", true);
        } catch (Exception exception) {
            SupportBinder.reportError(this.binder, "com.quavotor.android.sdk.GUEST_PROBLEM", null);
        }
    }
}
