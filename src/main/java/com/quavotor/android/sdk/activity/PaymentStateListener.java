/*
 * Relays payment outcomes from a PaymentChannel to the SDK's registered callback. Each method
 * copies the channel's title into the activity's payment holder as the order number and sets a
 * state code: 1 start, 2 failure, 4 cancel, 3 success. It then calls the matching SDK method if a
 * callback is registered, and posts a runnable that finishes the activity. The SDK names differ
 * from these: start reports through onPaySuccess and success through onPayFinished. onStartPay
 * also saves the selected pay type under last_pay_type, and onPayCancel records a tracking event.
 */
package com.quavotor.android.sdk.activity;

import com.quavotor.android.sdk.QuavotorSDK;

import unnamed.EventTracker;
import unnamed.PaymentCallback;
import unnamed.PaymentChannel;

final class PaymentStateListener implements PaymentCallback
{
    final QuavotorOrderActivity activity;

    PaymentStateListener(QuavotorOrderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onStartPay(PaymentChannel paymentChannel)
    {
        this.activity.prefs.beginEdit();
        // The pay type comes from the fragment's current selection, not from the channel argument.
        int channelType = this.activity.orderFragment.getSelectedPayType().getType();
        this.activity.prefs.putInt("last_pay_type", channelType);
        this.activity.prefs.save();
        this.activity.paymentHolder.setOrderNumber(paymentChannel.title);
        this.activity.paymentHolder.setState(1);
        QuavotorSDK.PaymentCallback paymentCallback = QuavotorSDK.getInstance().getPaymentCallback();
        if (paymentCallback != null)
        {
            // With no registered callback the outcome is only stored in the holder, and the
            // activity still finishes.
            paymentCallback.onPaySuccess(this.activity.paymentHolder);
        }
        // Finishing is posted to the handler instead of done inline, so it runs after this
        // callback returns and after any work already queued on that handler.
        this.activity.handler.post(new FinishOnSuccessRunnable(this));
    }

    @Override
    public final void onPayFailure(PaymentChannel paymentChannel)
    {
        this.activity.paymentHolder.setOrderNumber(paymentChannel.title);
        this.activity.paymentHolder.setState(2);
        QuavotorSDK.PaymentCallback paymentCallback = QuavotorSDK.getInstance().getPaymentCallback();
        if (paymentCallback != null)
        {
            paymentCallback.onPayFailed(this.activity.paymentHolder);
        }
        this.activity.handler.post(new FinishOnFailRunnable(this));
    }

    @Override
    public final void onPayCancel(PaymentChannel paymentChannel)
    {
        this.activity.paymentHolder.setOrderNumber(paymentChannel.title);
        this.activity.paymentHolder.setState(4);
        QuavotorSDK.PaymentCallback paymentCallback = QuavotorSDK.getInstance().getPaymentCallback();
        if (paymentCallback != null)
        {
            paymentCallback.onPayCancel(this.activity.paymentHolder);
        }
        EventTracker.getInstance().track(EventTracker.EVENT_CODE_040103, "cancel order");
        this.activity.handler.post(new FinishOnCancelRunnable(this));
    }

    @Override
    public final void onPaySuccess(PaymentChannel paymentChannel)
    {
        this.activity.paymentHolder.setOrderNumber(paymentChannel.title);
        this.activity.paymentHolder.setState(3);
        QuavotorSDK.PaymentCallback paymentCallback = QuavotorSDK.getInstance().getPaymentCallback();
        if (paymentCallback != null)
        {
            paymentCallback.onPayFinished(this.activity.paymentHolder);
        }
        this.activity.handler.post(new FinishOnFinishedRunnable(this));
    }
}
