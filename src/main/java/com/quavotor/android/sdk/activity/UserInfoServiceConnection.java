/*
 * Service connection that puts the bound user service binder on the user center activity when the
 * service connects and sets it to null when the service disconnects.
 */
package com.quavotor.android.sdk.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import unnamed.UserServiceBinder;

/**
 * 连接用户信息服务
 * */
final class UserInfoServiceConnection implements ServiceConnection {
	
	private QuavotorUserInfoActivity activity;
	
	UserInfoServiceConnection(QuavotorUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.userService = (UserServiceBinder) binder;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.userService = null;
	}
	
}
