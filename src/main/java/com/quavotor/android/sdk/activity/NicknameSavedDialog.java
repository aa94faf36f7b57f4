/*
 * Countdown dialog tied to the user center activity; at the end of its countdown the activity
 * shows user info again.
 */
package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class NicknameSavedDialog extends CountdownDialog {
	
	/** 父级界面 */
	private QuavotorUserInfoActivity activity;
	
	NicknameSavedDialog(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountdownFinished() {
		activity.showUserInfo();
	}

}
