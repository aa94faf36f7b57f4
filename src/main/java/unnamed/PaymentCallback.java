package unnamed;

/**
 * Reports the life cycle of a payment on the given channel: start, then success, failure or
 * cancel.
 */
public abstract interface PaymentCallback {
  public abstract void onStartPay(PaymentChannel paramPaymentChannel);

  public abstract void onPaySuccess(PaymentChannel paramPaymentChannel);

  public abstract void onPayFailure(PaymentChannel paramPaymentChannel);

  public abstract void onPayCancel(PaymentChannel paramPaymentChannel);
}
