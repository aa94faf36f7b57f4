/*
 * Countdown dialog that, once its countdown finishes, switches the user center activity back to
 * the user info page.
 */
package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class GenderSavedDialog extends CountdownDialog {

	/** 父级界面 */
	private QuavotorUserInfoActivity activity;
	
	GenderSavedDialog(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountdownFinished() {
		activity.showUserInfo();
	}

}
