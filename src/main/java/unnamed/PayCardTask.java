/*
 * Submits a card payment order on a worker thread and reports the outcome through the payment
 * binder. It needs both an SDK access token and a login session. It then builds the encrypted
 * client token, puts the order and card fields into one JSON object, and sends it through
 * ApiRouter. A reply whose result is true is broadcast whole as data; anything else goes to
 * PaymentBinder.notifyFailure, with the reply when one exists.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class PayCardTask implements Runnable {
	private PaymentBinder service;

	private final int payType;
	private final String subject;
	private final String desc;
	private final String productOrderNo;
	private final double price;
	private final int amount;
	private final double totalFee;
	private final String callbackUrl;
	private final String extrasParams;
	private final String cardNo;
	private final String cardPassword;
	private final int cardAmount;
	private final String cardType;

	PayCardTask(PaymentBinder service, int payType, String subject, String desc, String productOrderNo, double price, int amount, double totalFee,
			String callbackUrl, String extrasParams, String cardNo, String cardPassword, int cardAmount, String cardType) {
		this.service = service;

		this.payType = payType;
		this.subject = subject;
		this.desc = desc;
		this.productOrderNo = productOrderNo;
		this.price = price;
		this.amount = amount;
		this.totalFee = totalFee;
		this.callbackUrl = callbackUrl;
		this.extrasParams = extrasParams;
		this.cardNo = cardNo;
		this.cardPassword = cardPassword;
		this.cardAmount = cardAmount;
		this.cardType = cardType;
	}

	@Override
	public final void run() {
		// If either the access token or the session is missing, no request is sent and the failure
		// notice carries no server reply.
		if (QuavotorSDK.getInstance().getAccessToken() == null || SessionState.getInstance().session == null) {
			PaymentBinder.notifyFailure(this.service, "com.quavotor.android.sdk.PAY_CARD", null);
			return;
		}

		try {
			// 请求参数封装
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

			JSONObject json = new JSONObject();

			json.put("client_token", clientToken);
			json.put("product_id", QuavotorSDK.getProductId());
			json.put("channel_id", QuavotorSDK.getChannelId());
			// pay_type is sent as a string while amount and card_amount stay numeric; for example,
			// payType 3 becomes "3".
			json.put("pay_type", new StringBuilder(String.valueOf(payType)).toString());
			json.put("subject", subject);
			json.put("desc", desc);
			json.put("product_order_no", productOrderNo);
			json.put("price", price);
			json.put("amount", amount);
			json.put("total_fee", totalFee);
			json.put("callback_url", callbackUrl);
			// A null extrasParams is replaced by a string of two single quotes, so the
			// extras_params key is always present.
			json.put("extras_params", extrasParams == null ? "''" : extrasParams);
			json.put("card_no", cardNo);
			json.put("card_pwd", cardPassword);
			json.put("card_amount", cardAmount);
			// cardType must hold a decimal integer; Integer.valueOf throws NumberFormatException
			// otherwise, including on null, and the catch reports a plain failure.
			json.put("card_type", Integer.valueOf(cardType));

			ArrayList params = new ArrayList();
			// The same JSON travels twice, as this json_data form pair and as the raw string
			// argument; the path is formatted to /sdkservice/order/order_pay.
			params.add(new BasicNameValuePair("json_data", json.toString()));

			// 访问网络
			JSONObject resp = ApiRouter.getInstance().requestWithParams(String.format("%s/order_pay", "/sdkservice/order"), params,
					json.toString());

			// has is checked first, so a reply without result goes to notifyFailure instead of
			// throwing in getBoolean.
			if (resp.has("result") && resp.getBoolean("result")) {
				service.service.broadcastData("com.quavotor.android.sdk.PAY_CARD", resp.toString());
				return;
			}

			PaymentBinder.notifyFailure(service, "com.quavotor.android.sdk.PAY_CARD", resp);
		} catch (Exception e) {
			PaymentBinder.notifyFailure(service, "com.quavotor.android.sdk.PAY_CARD", null);
		}
	}
}
