package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class ConfirmAction extends CountdownDialog {
	
	/** 用户中心页面 */
	private QuavotorUserInfoActivity activity;
	
	ConfirmAction(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountdownFinished() {
		activity.showUserInfo();
	}

}
