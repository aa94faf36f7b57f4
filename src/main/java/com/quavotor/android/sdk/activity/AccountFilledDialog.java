/*
 * Countdown dialog for the user center activity; when its countdown finishes it sends the activity
 * back to the user info page.
 */
package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class AccountFilledDialog extends CountdownDialog {
	
	/** 用户中心的主要页面 */
	private QuavotorUserInfoActivity activity;
	
	AccountFilledDialog(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountdownFinished() {
		activity.showUserInfo();
	}

}
