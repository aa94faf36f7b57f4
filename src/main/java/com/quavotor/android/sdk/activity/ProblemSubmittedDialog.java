/*
 * Countdown dialog for a submitted problem. When the countdown ends it reloads the problem list
 * through the service binder, clears the description on the second tab and switches to tab 2.
 */
package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class ProblemSubmittedDialog extends CountdownDialog {
    private QuavotorCustomerServiceActivity activity;

    ProblemSubmittedDialog(QuavotorCustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCountdownFinished() {
        this.activity.serviceBinder.loadMyProblems();
        this.activity.secondTab.clearDescription();
        QuavotorCustomerServiceActivity.switchTab(this.activity, 2);
    }
}
