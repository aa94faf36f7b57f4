// Stand-in for the Alipay payment SDK (a billing service, not rebuilt): every payment answers
// unpaid, as a user who leaves the cashier (code 6001), unless a test's own call sets the next
// result.
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;

public final class PayTask {
    /** Result codes the SDK reads: 9000 paid, 6001 cancelled by the user. */
    public static final String PAID = "9000";
    public static final String CANCELLED = "6001";

    private static String nextResult = CANCELLED;

    private final Activity activity;
    private final OnPayListener listener;

    public PayTask(Activity activity, OnPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** For tests: the code the next payment answers with; it then falls back to unpaid. */
    public static void setNextResult(String code) {
        nextResult = code;
    }

    public void pay(String orderInfo) {
        // No cashier screen opens and the listener is called at once, unlike Alipay.
        String code = nextResult;
        nextResult = CANCELLED;
        if (PAID.equals(code)) {
            listener.onPaySuccess(activity, code, orderInfo, "");
        } else {
            listener.onPayFailed(activity, code, orderInfo, "");
        }
    }

    public interface OnPayListener {
        void onPaySuccess(Context context, String resultCode, String resultMessage, String extra);

        void onPayFailed(Context context, String resultCode, String resultMessage, String extra);
    }
}
