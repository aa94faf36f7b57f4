/*
 * Click listener that makes a back control in the customer service activity act like the system
 * back button by calling the activity's onBackPressed.
 */
package com.quavotor.android.sdk.activity;

import android.view.View;

final class CustomerServiceBackListener implements View.OnClickListener {
    private QuavotorCustomerServiceActivity activity;

    CustomerServiceBackListener(QuavotorCustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
