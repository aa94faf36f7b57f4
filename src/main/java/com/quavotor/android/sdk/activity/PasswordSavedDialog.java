/*
 * Countdown dialog whose finished countdown takes the user center activity back to its user info
 * page.
 */
package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class PasswordSavedDialog extends CountdownDialog {
	
	/** 用户中心页面 */
	private QuavotorUserInfoActivity activity;
	
	PasswordSavedDialog(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountdownFinished() {
		activity.showUserInfo();
	}

}
