/*
 * Countdown dialog shown after a guest submits a problem. When the countdown ends it clears the
 * description on the second tab and switches to tab 1.
 */
package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;

final class GuestProblemSubmittedDialog extends CountdownDialog {
    private QuavotorCustomerServiceActivity activity;

    GuestProblemSubmittedDialog(QuavotorCustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCountdownFinished() {
        this.activity.secondTab.clearDescription();
        QuavotorCustomerServiceActivity.switchTab(this.activity, 1);
    }
}
