/*
 * When its countdown ends, re-enables the verify button on the main activity's current page and
 * restarts that page's countdown; the current page must be a PhoneValidationFragment, or the cast
 * throws.
 */
package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;
import unnamed.PhoneValidationFragment;

final class ValidationCodeResentDialog extends CountdownDialog
{
    private QuavotorMainActivity activity;

    ValidationCodeResentDialog(QuavotorMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCountdownFinished()
    {
        ((PhoneValidationFragment)this.activity.currentPage).setVerifyButtonState(true);
        ((PhoneValidationFragment)this.activity.currentPage).startCountdown();
    }
}
