/*
 * Countdown dialog shown after phone binding; when the countdown ends it checks how the user
 * center activity was started, then either notifies and closes it or shows user info.
 */
package com.quavotor.android.sdk.activity;

import android.content.Intent;

import com.quavotor.android.sdk.service.QuavotorSdkService;

import unnamed.CountdownDialog;

/**
 * 业务逻辑：绑定手机页面
 * */
final class PhoneBoundDialog extends CountdownDialog {
	
	/** 用户中心页面 */
	private QuavotorUserInfoActivity activity;
	
	PhoneBoundDialog(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCountdownFinished() {
		// Receivers must hold the SDK broadcast permission to get the notice.
		if ("com.quavotor.android.sdk.BIND_PHONE".equals(activity.getIntent().getAction())) {
			// 以绑定手机动作打开时，发出通知并关闭页面
			activity.sendBroadcast(new Intent(
					"com.quavotor.android.sdk.PHONE_BIND_FORM_NOTICE"),
					QuavotorSdkService.broadcastPermission(activity));
			activity.finish();
		} else {
			activity.showUserInfo();
		}
	}

}
