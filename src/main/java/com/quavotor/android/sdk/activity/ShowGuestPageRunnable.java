/*
 * Creates a fresh GuestPage and shows it through the main activity's showPage when run, so the
 * page switch can be posted.
 */
package com.quavotor.android.sdk.activity;

import unnamed.GuestPage;

final class ShowGuestPageRunnable implements Runnable
{
    private QuavotorMainActivity activity;

    ShowGuestPageRunnable(QuavotorMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        GuestPage fragment = GuestPage.newInstance();
        this.activity.showPage(fragment);
    }
}
