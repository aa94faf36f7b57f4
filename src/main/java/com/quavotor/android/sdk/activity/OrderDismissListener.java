package com.quavotor.android.sdk.activity;

import android.content.DialogInterface;

import unnamed.PaymentChannel;

/**
 * Once the order dialog is dismissed, it reports payment start for the selected channel.
 */
final class OrderDismissListener implements DialogInterface.OnDismissListener
{
    private QuavotorOrderActivity activity;
    private final String payload;

    OrderDismissListener(QuavotorOrderActivity activity, String payload)
    {
        this.activity = activity;
        this.payload  = payload;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        // The order number travels to the callback in the channel's title, as for the other channels.
        PaymentChannel channel = activity.orderFragment.getSelectedPayType();
        channel.title = payload;
        activity.paymentCallback.onStartPay(channel);
    }
}
