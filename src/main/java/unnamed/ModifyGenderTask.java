/*
 * Updates the signed-in user's gender on a worker thread. It builds the encrypted client token
 * from device id, product id, session auth token and timestamp, and sends it with the product id
 * and the gender as user_sex. A true result stores the returned session, posts message 2 to the
 * service and broadcasts success. A missing session, a false result, unparsable data or an
 * exception each end in broadcastError under the modify-gender action.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class ModifyGenderTask implements Runnable {
	private UserServiceBinder owner;
	private final int gender;

	ModifyGenderTask(UserServiceBinder owner, int gender) {
		this.owner = owner;
		this.gender = gender;
	}

	@Override
	public final void run() {
		if (SessionState.getInstance().session == null) {
			UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIFY_GENDER", null);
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

			JSONObject conninfo = new JSONObject();

			conninfo.put("client_token", clientToken);
			conninfo.put("product_id", QuavotorSDK.getProductId());
			// The integer is sent as a JSON number without any range check here.
			conninfo.put("user_sex", this.gender);

			JSONObject result = QuavotorGiftActivity.ApiClient.updateSex(conninfo);
			if (result.getBoolean("result")) {
				LoginResult sess = LoginResult.parseLogin(result.getString("data"));
				if (sess == null) {
					UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIFY_GENDER", null);
				} else {
					SessionState.getInstance().setLoginSession(sess);
					this.owner.service.postMessage(2);
					this.owner.service.broadcastResult("com.quavotor.android.sdk.MODIFY_GENDER", true);
				}
			} else {
				UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIFY_GENDER", result);
			}
		} catch (Exception e) {
			UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.MODIFY_GENDER", null);
		}
	}
}
