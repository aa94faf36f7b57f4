/*
 * Sends a new avatar value for the signed-in user on a worker thread and, on success, stores the
 * session returned by the server. The client token is built as in the other account tasks: device
 * id, product id, auth token and millisecond timestamp joined by '#', then encrypted with the
 * product token. updateAvatar takes the token, product id and avatar as separate arguments rather
 * than a JSON body.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class ModifyAvatarTask implements Runnable {
	private UserServiceBinder owner;
	private final String avatar;

	ModifyAvatarTask(UserServiceBinder owner, String avatar) {
		this.owner = owner;
		this.avatar = avatar;
	}

	@Override
	public final void run() {
		if (SessionState.getInstance().session == null) {
			UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIFY_AVATAR", null);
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

			JSONObject result = QuavotorGiftActivity.ApiClient.updateAvatar(clientToken, QuavotorSDK.getProductId(), this.avatar);
			if (result.getBoolean("result")) {
				LoginResult sess = LoginResult.parseLogin(result.getString("data"));
				if (sess == null) {
					UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIFY_AVATAR", null);
				} else {
					SessionState.getInstance().setLoginSession(sess);
					// On success the service gets message 3 with the avatar, and listeners receive
					// the avatar string itself as data, not a boolean result.
					this.owner.service.postAvatarUrl(3, this.avatar);
					this.owner.service.broadcastData("com.quavotor.android.sdk.MODIFY_AVATAR", this.avatar);
				}
			} else {
				UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIFY_AVATAR", result);
			}
		} catch (Exception e) {
			UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIFY_AVATAR", null);
		}
	}
}
