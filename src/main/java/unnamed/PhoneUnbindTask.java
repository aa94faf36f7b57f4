/*
 * Unbinds a phone number from the signed-in account on a worker thread. It sends the client token,
 * the encrypted phone number, the product id and the SMS code to unbindMobile. A true result with
 * parsable data replaces the stored session, posts message 2 and broadcasts success; a false
 * result passes the reply to broadcastError. An exception is logged before the generic failure is
 * sent.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import org.json.JSONObject;

final class PhoneUnbindTask implements Runnable {
	private UserServiceBinder owner;
	private final String phoneNumber;
	private final String smsCode;

	PhoneUnbindTask(UserServiceBinder owner, String phoneNumber, String smsCode) {
		this.owner = owner;
		this.phoneNumber = phoneNumber;
		this.smsCode = smsCode;
	}

	@Override
	public final void run() {
		// With no session nothing is sent; the whole request sits in the else branch.
		if (SessionState.getInstance().session == null) {
			UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.PHONE_UNBIND", null);
		} else {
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

				// The phone number is encrypted by itself with the product token, while the SMS
				// code goes in plain.
				String mobileNo = QuavotorGiftActivity.ApiClient.encryptDes(this.phoneNumber, QuavotorSDK.getProductToken());

				JSONObject json = new JSONObject();

				json.put("client_token", clientToken);
				json.put("mobile_no", mobileNo);
				json.put("product_id", QuavotorSDK.getProductId());
				json.put("sms_code", this.smsCode);

				JSONObject resp = QuavotorGiftActivity.ApiClient.unbindMobile(json);
				if (resp.getBoolean("result")) {
					LoginResult sess = LoginResult.parseLogin(resp.getString("data"));
					if (sess == null) {
						UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.PHONE_UNBIND", null);
					} else {
						SessionState.getInstance().setLoginSession(sess);
						this.owner.service.postMessage(2);
						this.owner.service.broadcastResult("com.quavotor.android.sdk.PHONE_UNBIND", true);
					}
				} else {
					UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.PHONE_UNBIND", resp);
				}
			} catch (Exception e) {
				// Unlike the sibling account tasks, this one passes the exception to Logger before
				// broadcasting the generic failure.
				Logger.logError(e);
				UserServiceBinder.broadcastError(this.owner, "com.quavotor.android.sdk.PHONE_UNBIND", null);
			}
		}
	}
}
