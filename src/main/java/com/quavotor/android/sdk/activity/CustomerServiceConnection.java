/*
 * Service connection for the customer service activity. On connect it stores the binder on the
 * activity and starts the data loads. On disconnect it clears the binder, so code that runs later
 * finds null there.
 */
package com.quavotor.android.sdk.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import unnamed.SupportBinder;

final class CustomerServiceConnection implements ServiceConnection {
    private QuavotorCustomerServiceActivity activity;

    CustomerServiceConnection(QuavotorCustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.serviceBinder = (SupportBinder) service;
        // The problem list is requested only when the activity has user info; the FAQ list loads
        // in either case.
        if (this.activity.userInfo != null) {
            this.activity.serviceBinder.loadMyProblems();
        }
        this.activity.serviceBinder.loadFaqList();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.activity.serviceBinder = null;
    }
}
