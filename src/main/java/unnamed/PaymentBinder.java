/*
 * Exposes payment operations to clients bound to the SDK service. It lists the payment channels
 * carried by the access token and hands order tasks to the service's runAsync. The tasks report
 * back through the service's broadcasts, with notifyFailure as their shared error path.
 */
package unnamed;

import android.os.Binder;
import android.text.TextUtils;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.service.QuavotorSdkService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentBinder extends Binder {

    /**
     * Shared with every task this binder creates, which use it to broadcast results and read
     * string resources.
     */
    QuavotorSdkService service;

    /**
     * Returns null when there is no access token, an empty array when the token lists no pay
     * types, and otherwise the pay types in a new array. Callers must handle both null and empty.
     */
    public static PayChannel[] getChannels() {
        PayChannel[] channels = null;
        if (QuavotorSDK.getInstance().getAccessToken() == null) {
            channels = null;
        } else {
            ArrayList payTypes = QuavotorSDK.getInstance().getAccessToken().getPayTypes();
            if (payTypes != null && payTypes.size() != 0) {
                channels = (PayChannel[]) payTypes.toArray(new PayChannel[0]);
            } else {
                channels = new PayChannel[0];
            }
        }
        return channels;
    }

    /**
     * Wraps the order in a PayOrderTask for service.runAsync; the outcome comes back as a
     * PAY_ORDER broadcast, not as a return value.
     */
    public final void payOrder(int payType, String subject, String desc, String productOrderNo, double price, int amount, double totalFee, String callbackUrl, String extrasParams) {
        PayOrderTask task = new PayOrderTask(this, payType, subject, desc, productOrderNo, price, amount, totalFee, callbackUrl, extrasParams);
        service.runAsync(task);
    }

    // Always submitted with pay type 6, whatever payType is passed
    public final void payOrderDetailed(int payType, String subject, String desc, String productOrderNo, double price, int amount, double totalFee, String callbackUrl, String extrasParams, String cardNumber, String cardPassword, String cardType, int cardPrice) {
        PayCardTask task = new PayCardTask(this, 6, subject, desc, productOrderNo, price, amount, totalFee, callbackUrl, extrasParams, cardNumber, cardPassword, cardPrice, cardType);
        service.runAsync(task);
    }

    // Broadcasts a failure, using the response's "error" text when there is one
    static void notifyFailure(PaymentBinder binder, String action, JSONObject response) {
        // Example: {"error":"x"} broadcasts "x", while {"error":""}, a reply without "error" or a
        // null reply all broadcast the request-failed string.
        String errorMessage = null;
        if (response != null && response.has("error")) {
            try {
                errorMessage = response.getString("error");
            } catch (JSONException e) {
                errorMessage = binder.service.getString(ResourceIds.StringIds.requestFailed);
            }
        }
        String message = TextUtils.isEmpty(errorMessage) ? binder.service.getString(ResourceIds.StringIds.requestFailed) : errorMessage;
        binder.service.broadcastError(action, message);
    }

    public PaymentBinder(QuavotorSdkService service) {
        this.service = service;
    }
}
