/*
 * Submits one payment order for the current session and broadcasts the outcome under the PAY_ORDER
 * action. It builds the same encrypted client token as the gift-list request and adds the order
 * fields to a JSON object. It then passes that object to ApiRouter both as a "json_data"
 * name-value pair and as a plain string. The reply is broadcast as data only when it carries
 * "result": true, and every other path broadcasts an error.
 */
package unnamed;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.service.SessionState;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class PayOrderTask implements Runnable {

    /**
     * Gives access to the service that the task broadcasts through and reads string resources
     * from.
     */
    private PaymentBinder binder;
    private final int payType;
    private final String subject;
    private final String desc;
    private final String orderNo;
    private final double price;
    private final int amount;
    private final double totalFee;
    private final String callbackUrl;
    private final String extrasParams;

    PayOrderTask(PaymentBinder binder, int payType, String subject, String desc, String orderNo, double price, int amount, double totalFee, String callbackUrl, String extrasParams) {
        this.binder = binder;
        this.payType = payType;
        this.subject = subject;
        this.desc = desc;
        this.orderNo = orderNo;
        this.price = price;
        this.amount = amount;
        this.totalFee = totalFee;
        this.callbackUrl = callbackUrl;
        this.extrasParams = extrasParams;
    }

    @Override
    public final void run() {
        // Without a token or a session no request is sent, and the generic request-failed text is
        // broadcast instead.
        if (QuavotorSDK.getInstance().getAccessToken() == null || SessionState.InstanceHolder.getInstance().session == null) {
            binder.service.broadcastError("com.quavotor.android.sdk.PAY_ORDER", binder.service.getString(ResourceIds.StringIds.requestFailed));
            return;
        }
        try {
            String clientToken = QuavotorGiftActivity.ApiClient.encryptDes(QuavotorSDK.getDeviceId() + "#" + QuavotorSDK.getProductId() + "#" + SessionState.InstanceHolder.getInstance().session.authToken + "#" + System.currentTimeMillis(), QuavotorSDK.getProductToken());
            JSONObject json = new JSONObject();
            json.put("client_token", clientToken);
            json.put("product_id", QuavotorSDK.getProductId());
            json.put("channel_id", QuavotorSDK.getChannelId());
            // pay_type is sent as a string, while price, amount and total_fee go in as JSON
            // numbers.
            json.put("pay_type", String.valueOf(payType));
            json.put("subject", subject);
            json.put("desc", desc);
            json.put("product_order_no", orderNo);
            json.put("price", price);
            json.put("amount", amount);
            json.put("total_fee", totalFee);
            json.put("callback_url", callbackUrl);
            // A null extrasParams is sent as a two-character string of single quotes rather than
            // being left out.
            json.put("extras_params", extrasParams == null ? "''" : extrasParams);
            ArrayList parameters = new ArrayList();
            parameters.add(new BasicNameValuePair("json_data", json.toString()));
            // Formats to "/sdkservice/order/order_pay".
            String method = String.format("%s/order_pay", "/sdkservice/order");
            JSONObject result = ApiRouter.getInstance().requestWithParams(method, parameters, json.toString());
            // A reply without a "result" key counts as a failure, just as false does;
            // notifyFailure then uses the reply's "error" text when there is one.
            if (!result.has("result") || !result.getBoolean("result")) {
                PaymentBinder.notifyFailure(binder, "com.quavotor.android.sdk.PAY_ORDER", result);
                return;
            }
            binder.service.broadcastData("com.quavotor.android.sdk.PAY_ORDER", result.toString());
        } catch (Exception e) {
            binder.service.broadcastError("com.quavotor.android.sdk.PAY_ORDER", binder.service.getString(ResourceIds.StringIds.requestFailed));
        }
    }
}
