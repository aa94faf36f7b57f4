/*
 * Binds the order activity to the payment service. On connect it stores the binder and fetches the
 * pay channels. It passes the channels to the activity's handler as message 1, or posts
 * PaymentErrorRunnable when none come back. On disconnect it clears the stored binder.
 */
package com.quavotor.android.sdk.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import unnamed.PayChannel;
import unnamed.PaymentBinder;

final class PaymentServiceConnection implements ServiceConnection
{
    /**
     * Package-private so PaymentErrorRunnable can reach the activity.
     */
    QuavotorOrderActivity activity;

    PaymentServiceConnection(QuavotorOrderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        activity.payService = (PaymentBinder)service;
        PayChannel payChannels[] = PaymentBinder.getChannels();

        if(payChannels == null)
        {
            activity.handler.post(new PaymentErrorRunnable(this));
        }
        else
        {
            Message msg = activity.handler.obtainMessage();
            msg.what = 1;
            msg.obj  = payChannels;
            msg.sendToTarget();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        this.activity.payService = null;
    }
}
