/*
 * Finishes the order activity reached through the payment state listener; onPayCancel posts it
 * after reporting the canceled payment.
 */
package com.quavotor.android.sdk.activity;

final class FinishOnCancelRunnable implements Runnable
{
    private PaymentStateListener listener;

    FinishOnCancelRunnable(PaymentStateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        this.listener.activity.finish();
    }
}
