/*
 * When this countdown dialog finishes counting down, it returns the user center activity to its
 * user info page.
 */
package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class AvatarSavedDialog extends CountdownDialog {

	/** 主界面 */
	private QuavotorUserInfoActivity activity;
	
	AvatarSavedDialog(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountdownFinished() {
		activity.showUserInfo();
	}

}
