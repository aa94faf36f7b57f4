package com.quavotor.android.sdk.activity;

import unnamed.CountdownDialog;
import unnamed.PhoneValidationFragment;

/**
 * Countdown callback that opens the phone validation page for the given key.
 */
final class LoadSessionTask extends CountdownDialog
{
    private QuavotorMainActivity activity;
    private final String key;

    LoadSessionTask(QuavotorMainActivity activity, String key)
    {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void onCountdownFinished()
    {
        PhoneValidationFragment fragment = PhoneValidationFragment.newInstance(this.key);
        this.activity.showPage(fragment);
        // The fragment is shown first and then marked, so the code-sent state applies to the page
        // already on screen.
        fragment.markCodeSent();
    }
}
