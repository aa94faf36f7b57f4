package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class BackAction extends CountdownDialog {
	
	/** 父级界面 */
	private QuavotorUserInfoActivity activity;
	
	BackAction(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCountdownFinished() {
		activity.showUserInfo();
	}

}
