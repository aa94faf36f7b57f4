/*
 * Changes the signed-in user's password on a worker thread. The old password, the new password and
 * a client token built from device id, product id, auth token and timestamp are each encrypted
 * with the product token. A true server result replaces the stored session with the one parsed
 * from data, posts message 2 and broadcasts success; otherwise broadcastError reports the failure.
 * Every path uses the same action string, so receivers must match it exactly as written.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class ModifyPasswordTask implements Runnable {
	private UserServiceBinder owner;
	private final String oldPassword;
	private final String newPassword;

	ModifyPasswordTask(UserServiceBinder owner, String oldPassword, String newPassword) {
		this.owner = owner;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public final void run() {
		if (SessionState.getInstance().session == null) {
			UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIYF_PASSWORD", null);
			return;
		}

		try {
			long timestamp = System.currentTimeMillis();
			StringBuilder sb = new StringBuilder();
			sb.append(QuavotorSDK.getDeviceId());
			sb.append("#");
			sb.append(QuavotorSDK.getProductId());
			sb.append("#");
			sb.append(SessionState.getInstance().session.authToken);
			sb.append("#");
			sb.append(timestamp);
			String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(sb.toString(), QuavotorSDK.getProductToken());

			// Each password is encrypted on its own and sent under its own key, user_pwd for the
			// old one and new_pwd for the new one.
			String userPwd = QuavotorGiftActivity.ApiClient.encryptDes(this.oldPassword, QuavotorSDK.getProductToken());

			String newPwd = QuavotorGiftActivity.ApiClient.encryptDes(this.newPassword, QuavotorSDK.getProductToken());

			JSONObject json = new JSONObject();

			json.put("client_token", clientToken);
			json.put("product_id", QuavotorSDK.getProductId());
			json.put("user_pwd", userPwd);
			json.put("new_pwd", newPwd);

			JSONObject newJson = QuavotorGiftActivity.ApiClient.updatePwd(json);
			if (newJson.getBoolean("result")) {
				LoginResult sess = LoginResult.parseLogin(newJson.getString("data"));
				if (sess == null) {
					UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIYF_PASSWORD", null);
				} else {
					// The session is replaced before success is broadcast, so a listener that
					// reads SessionState on that broadcast sees the new session.
					SessionState.getInstance().setLoginSession(sess);
					this.owner.service.postMessage(2);
					this.owner.service.broadcastResult("com.quavotor.android.sdk.MODIYF_PASSWORD", true);
				}
			} else {
				UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIYF_PASSWORD", newJson);
			}
		} catch (Exception e) {
			UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIYF_PASSWORD", null);
		}
	}
}
