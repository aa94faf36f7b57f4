/*
 * Runnable posted by the payment service connection when no pay channels come back; it shows a
 * status message with null text on the order activity.
 */
package com.quavotor.android.sdk.activity;

final class PaymentErrorRunnable implements Runnable
{
    private PaymentServiceConnection connection;

    PaymentErrorRunnable(PaymentServiceConnection connection)
    {
        this.connection = connection;
    }

    @Override
    public final void run()
    {
        QuavotorOrderActivity.showStatusMessage(this.connection.activity, null);
    }
}
