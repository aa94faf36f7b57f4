/*
 * Reports a payment's start, success, failure or cancellation, along with the channel involved.
 */
package unnamed;

public interface PaymentCallback {
  void onStartPay(PaymentChannel channel);

  void onPaySuccess(PaymentChannel channel);

  void onPayFailure(PaymentChannel channel);

  void onPayCancel(PaymentChannel channel);
}
