/*
 * Requests an SMS verification code for a phone number and broadcasts the outcome under the
 * phone-verify action. No login session is needed: the client token uses the SDK access token's
 * value where the other tasks use the session auth token. Every outcome is sent through
 * broadcastData and carries sms_type and phoneNumber, so receivers can tell which request it
 * answers. Receivers must read the result field in the payload, because broadcastError is not used
 * here.
 */
package unnamed;

import com.quavotor.android.R;
import android.text.TextUtils;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;

import org.json.JSONObject;

final class PhoneVerifyTask implements Runnable {
	private UserServiceBinder owner;
	private final String phoneNumber;
	private final String smsType;

	PhoneVerifyTask(UserServiceBinder owner, String phoneNumber, String smsType) {
		this.owner = owner;
		this.phoneNumber = phoneNumber;
		this.smsType = smsType;
	}

	@Override
	public final void run() {
		// This runs before either try block, so an access token must be present when the task
		// starts.
		String clientId = QuavotorSDK.getInstance().getAccessToken().getAccessToken();
		long timestamp = System.currentTimeMillis();
		try {
			try {
				StringBuilder sb = new StringBuilder();
				sb.append(QuavotorSDK.getDeviceId());
				sb.append("#");
				sb.append(QuavotorSDK.getProductId());
				sb.append("#");
				sb.append(clientId);
				sb.append("#");
				sb.append(timestamp);
				String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(sb.toString(), QuavotorSDK.getProductToken());

				// The builder is cleared and reused for phoneNumber + '#' + timestamp, using the
				// same timestamp as the client token.
				sb.setLength(0);
				sb.append(this.phoneNumber);
				sb.append("#");
				sb.append(timestamp);
				String mobileNo = QuavotorGiftActivity.ApiClient.encryptDes(sb.toString(), QuavotorSDK.getProductToken());

				JSONObject json = new JSONObject();

				json.put("client_token", clientToken);
				json.put("product_id", QuavotorSDK.getProductId());
				json.put("mobile_no", mobileNo);
				json.put("type", this.smsType);

				JSONObject smsCode = QuavotorGiftActivity.ApiClient.getSmsCode(json);
				if (smsCode.getBoolean("result")) {
					JSONObject broadcastData = new JSONObject();
					// A true result with empty data still counts as failure: a new object with
					// result false and the generic failure text is broadcast instead of the reply.
					if (!TextUtils.isEmpty(smsCode.getString("data"))) {
						// smsType must parse as an integer; otherwise Integer.valueOf throws and
						// the inner catch sends the failure payload.
						smsCode.put("sms_type", Integer.valueOf(this.smsType));
						smsCode.put("phoneNumber", this.phoneNumber);
						this.owner.service.broadcastData("com.quavotor.android.sdk.PHONE_VERIFY", smsCode.toString());
					} else {
						broadcastData.put("result", false);
						broadcastData.put("error", this.owner.service.getString(R.string.skm_str_failed));
						broadcastData.put("sms_type", Integer.valueOf(this.smsType));
						broadcastData.put("phoneNumber", this.phoneNumber);
						this.owner.service.broadcastData("com.quavotor.android.sdk.PHONE_VERIFY", broadcastData.toString());
					}
				} else {
					// A false reply is forwarded as-is with the two fields added, so the server's
					// own error text reaches receivers.
					smsCode.put("sms_type", Integer.valueOf(this.smsType));
					smsCode.put("phoneNumber", this.phoneNumber);
					this.owner.service.broadcastData("com.quavotor.android.sdk.PHONE_VERIFY", smsCode.toString());
				}
			} catch (Exception e) {
				JSONObject broadcastData = new JSONObject();
				broadcastData.put("result", false);
				broadcastData.put("error", this.owner.service.getString(R.string.skm_str_failed));
				// If smsType caused the first exception, this line throws again; the outer catch
				// only prints the trace and nothing is broadcast.
				broadcastData.put("sms_type", Integer.valueOf(this.smsType));
				broadcastData.put("phoneNumber", this.phoneNumber);
				this.owner.service.broadcastData("com.quavotor.android.sdk.PHONE_VERIFY", broadcastData.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
