package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class CustomerServiceLoadTask extends CountdownDialog {
    private QuavotorCustomerServiceActivity activity;

    CustomerServiceLoadTask(QuavotorCustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCountdownFinished() {
        this.activity.secondTab.clearDescription();
        QuavotorCustomerServiceActivity.switchTab(this.activity, 1);
    }
}
