/*
 * Payment channel that starts a PayTask with the inherited description and passes the outcome
 * through PayResultCallback to the caller's PaymentCallback.
 */
package unnamed;

import android.app.Activity;

import com.alipay.android.app.pay.PayTask;

public final class BalancePayType extends PaymentChannel {
    private Activity activity;

    public BalancePayType(Activity activity) {
        this.activity = activity;
    }

    public final int getIconId() {
        return ResourceIds.getDrawableId(this.activity, "skm_payway_zfb_mini_icon");
    }

    public final int getType() {
        return 1;
    }

    /**
     * The activity argument is ignored; PayTask is built on the constructor's activity.
     */
    public final void launch(Activity activity, PaymentCallback paymentCallback) {
        new PayTask(this.activity, new PayResultCallback(this, paymentCallback)).pay(this.description);
    }
}
