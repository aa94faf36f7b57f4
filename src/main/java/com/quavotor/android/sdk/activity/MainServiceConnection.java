/*
 * Service connection for the main activity. On connect it stores the SDK binder and reads the
 * current user through the binder class's static getCurrentUser. It then posts message 10 to
 * mainHandler, so the next step runs as a handler message. Disconnect clears the binder reference.
 */
package com.quavotor.android.sdk.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import unnamed.QuavotorSdkBinder;

final class MainServiceConnection implements ServiceConnection {
    private QuavotorMainActivity activity;

    MainServiceConnection(QuavotorMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.accountService = (QuavotorSdkBinder) service;
        this.activity.userInfo = QuavotorSdkBinder.getCurrentUser();
        Message msg = this.activity.mainHandler.obtainMessage();
        msg.what = 10;
        this.activity.mainHandler.sendMessage(msg);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.activity.accountService = null;
    }
}
