/*
 * Turns Alipay PayTask results into PaymentCallback calls for one order. Failure codes are parsed
 * as integers: 6001 calls onPayCancel, while 6002, 4000, any other code and a null code call
 * onPayFailure. Success calls onStartPay. Each call is skipped when no listener was given.
 */
package unnamed;

import android.content.Context;

import com.alipay.android.app.pay.PayTask;

final class PayResultCallback implements PayTask.OnPayListener {
	private final PaymentCallback listener;
	private BalancePayType order;

	PayResultCallback(BalancePayType order, PaymentCallback listener) {
		this.order = order;
		this.listener = listener;
	}

	@Override
	public final void onPayFailed(Context context, String resultCode, String resultMessage, String extra) {
		Logger.logDebug("dopay_e", "dopay_e:" + resultCode + ":" + resultMessage + ":" + extra);
		if (resultCode != null) {
			// A non-numeric result code throws NumberFormatException out of this callback before
			// any listener runs.
			switch (Integer.parseInt(resultCode)) {
			default:
				if (this.listener != null) {
					this.listener.onPayFailure(this.order);
				}
				break;
			case 6001:
				if (this.listener != null) {
					this.listener.onPayCancel(this.order);
				}
				break;
			case 6002:
				if (this.listener != null) {
					this.listener.onPayFailure(this.order);
				}
				break;
			case 4000:
				if (this.listener != null) {
					this.listener.onPayFailure(this.order);
				}
				break;
			}
		} else {
			if (this.listener != null) {
				this.listener.onPayFailure(this.order);
				return;
			}
		}
	}

	@Override
	public final void onPaySuccess(Context context, String resultCode, String resultMessage, String extra) {
		Logger.logDebug("dopay_s", "dopay_s:" + resultCode + ":" + resultMessage + ":" + extra);
		if (this.listener != null) {
			this.listener.onStartPay(this.order);
		}
	}
}
