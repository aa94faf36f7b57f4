package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;
import unnamed.PhoneLoginFragment;

final class PaymentAction extends CountdownDialog {
	
	/** 用户中心页面 */
	private QuavotorUserInfoActivity activity;
	
	PaymentAction(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountdownFinished() {
		((PhoneLoginFragment) activity.currentPage).updateCodeButton(true);
		((PhoneLoginFragment) activity.currentPage).startCountdown();
	}

}
