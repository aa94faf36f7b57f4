/*
 * Countdown dialog for a sent verification code; on finish it enables the send button on the
 * activity's current page and starts that page's countdown.
 */
package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;
import unnamed.VerifyCodeFragment;

final class VerifyCodeSentDialog extends CountdownDialog {
	
	private QuavotorUserInfoActivity activity;
	
	VerifyCodeSentDialog(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountdownFinished() {
		((VerifyCodeFragment) activity.currentPage).setSendEnabled(true);
		((VerifyCodeFragment) activity.currentPage).startCountdown();
	}

}
