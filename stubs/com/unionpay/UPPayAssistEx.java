// Stand-in for the UnionPay payment SDK (a billing service, not rebuilt): it opens its pay screen
// for a result, which answers through the "pay_result" extra.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public final class UPPayAssistEx {
    /** Request code under which the pay screen's result comes back. */
    public static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
