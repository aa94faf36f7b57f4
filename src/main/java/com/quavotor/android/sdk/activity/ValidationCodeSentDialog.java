/*
 * Keeps a phone number until its countdown ends, then builds the validation page for that number,
 * shows it and marks the code as sent.
 */
package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;
import unnamed.PhoneValidationFragment;

/**
 * Countdown callback that opens the phone validation page for the given phone number.
 */
final class ValidationCodeSentDialog extends CountdownDialog
{
    private QuavotorMainActivity activity;
    /**
     * Held from construction so the page is created only when the countdown ends.
     */
    private final String phone;

    ValidationCodeSentDialog(QuavotorMainActivity activity, String phone)
    {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public final void onCountdownFinished()
    {
        PhoneValidationFragment fragment = PhoneValidationFragment.newInstance(this.phone);
        this.activity.showPage(fragment);
        // Marking happens after showPage, on the same fragment instance that was just shown.
        fragment.markCodeSent();
    }
}
