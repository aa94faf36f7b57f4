/*
 * Countdown dialog shown after phone unbinding that returns the user center activity to user info
 * when done.
 */
package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class PhoneUnboundDialog extends CountdownDialog {
	
	private QuavotorUserInfoActivity activity;
	
	PhoneUnboundDialog(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCountdownFinished() {
		activity.showUserInfo();
	}
	
}
