package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class DismissAction extends CountdownDialog {
	
	private QuavotorUserInfoActivity activity;
	
	DismissAction(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCountdownFinished() {
		activity.showUserInfo();
	}
	
}
