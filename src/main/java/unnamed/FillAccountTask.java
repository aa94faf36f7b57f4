/*
 * Sets a user name and password on the signed-in account, running as a task off the caller's
 * thread. It needs a current session. It builds a client token by joining device id, product id,
 * session auth token and the current millisecond time with '#'. That token and both credentials
 * are each passed through encryptDes with the product token. The data in the server reply replaces
 * the stored login session; the service is then posted message 4 and a true result is broadcast
 * under the fill-account action. Each failure path reports through
 * UserServiceBinder.broadcastError.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class FillAccountTask implements Runnable {
	private UserServiceBinder owner;
	private final String userName;
	private final String userPassword;

	FillAccountTask(UserServiceBinder owner, String userName, String userPassword) {
		this.owner = owner;
		this.userName = userName;
		this.userPassword = userPassword;
	}

	@Override
	public final void run() {
		// Without a session there is no auth token for the client token, so a generic failure is
		// broadcast before any request is made.
		if (SessionState.getInstance().session == null) {
			UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.FILL_ACCOUNT", null);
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

			String user_name = QuavotorGiftActivity.ApiClient.encryptDes(this.userName, QuavotorSDK.getProductToken());
			String user_pwd = QuavotorGiftActivity.ApiClient.encryptDes(this.userPassword, QuavotorSDK.getProductToken());

			JSONObject json = new JSONObject();

			json.put("client_token", clientToken);
			json.put("product_id", QuavotorSDK.getProductId());
			json.put("user_name", user_name);
			json.put("user_pwd", user_pwd);

			JSONObject resp = QuavotorGiftActivity.ApiClient.setUserName(json);
			// A false result is passed to broadcastError so the server's error text can reach
			// listeners; a missing result key throws and ends in the catch.
			if (resp.getBoolean("result")) {
				LoginResult sess = LoginResult.parseLogin(resp.getString("data"));
				// A null from parseLogin leaves the stored session untouched and reports a generic
				// failure.
				if (sess == null) {
					UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.FILL_ACCOUNT", null);
				} else {
					SessionState.getInstance().setLoginSession(sess);
					this.owner.service.postMessage(4);
					this.owner.service.broadcastResult("com.quavotor.android.sdk.FILL_ACCOUNT", true);
				}
			} else {
				UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.FILL_ACCOUNT", resp);
			}
		} catch (Exception e) {
			UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.FILL_ACCOUNT", null);
		}
	}
}
