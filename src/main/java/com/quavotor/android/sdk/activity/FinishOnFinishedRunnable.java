/*
 * Finishes the listener's order activity; onPaySuccess posts it after the SDK callback's
 * onPayFinished has been called.
 */
package com.quavotor.android.sdk.activity;

final class FinishOnFinishedRunnable implements Runnable
{
    private PaymentStateListener listener;

    FinishOnFinishedRunnable(PaymentStateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        this.listener.activity.finish();
    }
}
