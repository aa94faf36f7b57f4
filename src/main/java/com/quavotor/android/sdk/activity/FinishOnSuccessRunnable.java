/*
 * Finishes the listener's order activity; onStartPay posts it once the SDK callback's onPaySuccess
 * has been called.
 */
package com.quavotor.android.sdk.activity;

final class FinishOnSuccessRunnable implements Runnable
{
    private PaymentStateListener listener;

    FinishOnSuccessRunnable(PaymentStateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        this.listener.activity.finish();
    }
}
