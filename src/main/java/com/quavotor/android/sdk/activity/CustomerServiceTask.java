package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class CustomerServiceTask extends CountdownDialog {
    private QuavotorCustomerServiceActivity activity;

    CustomerServiceTask(QuavotorCustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCountdownFinished() {
        this.activity.serviceBinder.loadMyProblems();
        this.activity.secondTab.clearDescription();
        QuavotorCustomerServiceActivity.switchTab(this.activity, 2);
    }
}
