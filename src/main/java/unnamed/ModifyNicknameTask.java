/*
 * Changes the signed-in user's nickname on a worker thread. It builds the client token from device
 * id, product id, session auth token and timestamp, encrypts it with the product token, and sends
 * it with the product id and nickname to updateNickName. When the reply's result is true, the
 * session parsed from data replaces the stored one, message 2 is posted and success is broadcast;
 * every other outcome goes through broadcastError.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class ModifyNicknameTask implements Runnable {
	private UserServiceBinder owner;
	private final String nickName;

	ModifyNicknameTask(UserServiceBinder owner, String nickName) {
		this.owner = owner;
		this.nickName = nickName;
	}

	@Override
	public final void run() {
		if (SessionState.getInstance().session == null) {
			UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIFY_NICKNAME", null);
			return;
		}

		try {
			long timestamp = System.currentTimeMillis();
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(QuavotorSDK.getDeviceId());
			stringBuilder.append("#");
			stringBuilder.append(QuavotorSDK.getProductId());
			stringBuilder.append("#");
			stringBuilder.append(SessionState.getInstance().session.authToken);
			stringBuilder.append("#");
			stringBuilder.append(timestamp);
			String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(stringBuilder.toString(), QuavotorSDK.getProductToken());

			JSONObject json = new JSONObject();

			json.put("client_token", clientToken);
			json.put("product_id", QuavotorSDK.getProductId());
			// The nickname goes out as given; only the client token is encrypted in this request.
			json.put("nick_name", nickName);

			JSONObject resp = QuavotorGiftActivity.ApiClient.updateNickName(json);
			// getBoolean throws if result is absent, and the catch turns that into a generic
			// failure broadcast.
			if (resp.getBoolean("result")) {
				LoginResult sess = LoginResult.parseLogin(resp.getString("data"));
				if (sess == null) {
					UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIFY_NICKNAME", null);
				} else {
					SessionState.getInstance().setLoginSession(sess);
					this.owner.service.postMessage(2);
					this.owner.service.broadcastResult("com.quavotor.android.sdk.MODIFY_NICKNAME", true);
				}
			} else {
				UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIFY_NICKNAME", resp);
			}
		} catch (Exception e) {
			UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIFY_NICKNAME", null);
		}
	}
}
