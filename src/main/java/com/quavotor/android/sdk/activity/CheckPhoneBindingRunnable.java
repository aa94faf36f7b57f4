/*
 * Defers a call to the main activity's checkPhoneBinding until this runnable is run, so the check
 * can be posted or scheduled.
 */
package com.quavotor.android.sdk.activity;

final class CheckPhoneBindingRunnable implements Runnable
{
    private QuavotorMainActivity activity;

    CheckPhoneBindingRunnable(QuavotorMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        this.activity.checkPhoneBinding();
    }
}
