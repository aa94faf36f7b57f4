package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class RetryAction extends CountdownDialog {

	/** 父级界面 */
	private QuavotorUserInfoActivity activity;
	
	RetryAction(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountdownFinished() {
		activity.showUserInfo();
	}

}
