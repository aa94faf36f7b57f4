/*
 * Countdown dialog for a sent phone code; on finish it re-enables the code button of the
 * activity's current page and restarts that page's countdown.
 */
package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;
import unnamed.PhoneLoginFragment;

final class PhoneCodeSentDialog extends CountdownDialog {
	
	/** 用户中心页面 */
	private QuavotorUserInfoActivity activity;
	
	PhoneCodeSentDialog(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountdownFinished() {
		((PhoneLoginFragment) activity.currentPage).updateCodeButton(true);
		((PhoneLoginFragment) activity.currentPage).startCountdown();
	}

}
