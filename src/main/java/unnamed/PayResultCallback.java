package unnamed;

import android.content.Context;

import com.alipay.android.app.pay.PayTask;

final class PayResultCallback implements PayTask.OnPayListener {
	private final PaymentCallback listener;
	private BalancePayType order;

	PayResultCallback(BalancePayType paramBalancePayType, PaymentCallback paramCallback) {
		this.order = paramBalancePayType;
		this.listener = paramCallback;
	}

	@Override
	public final void onPayFailed(Context paramContext, String paramString1, String paramString2, String paramString3) {
		Logger.logDebug("dopay_e", "dopay_e:" + paramString1 + ":" + paramString2 + ":" + paramString3);
		if (paramString1 != null) {
			switch (Integer.parseInt(paramString1)) {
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
	public final void onPaySuccess(Context paramContext, String paramString1, String paramString2, String paramString3) {
		Logger.logDebug("dopay_s", "dopay_s:" + paramString1 + ":" + paramString2 + ":" + paramString3);
		if (this.listener != null) {
			this.listener.onStartPay(this.order);
		}
	}
}
