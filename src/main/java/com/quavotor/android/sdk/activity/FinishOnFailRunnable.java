/*
 * Finishes the order activity held by the payment state listener; onPayFailure posts it after
 * reporting the failure.
 */
package com.quavotor.android.sdk.activity;

final class FinishOnFailRunnable implements Runnable
{
    private PaymentStateListener listener;

    FinishOnFailRunnable(PaymentStateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        this.listener.activity.finish();
    }
}
