package com.quavotor.android.sdk.activity;

import android.content.DialogInterface;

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
        // payload is not read here; the channel is taken from the fragment at the moment of
        // dismissal.
        activity.paymentCallback.onStartPay(activity.orderFragment.getSelectedPayType());
    }
}
