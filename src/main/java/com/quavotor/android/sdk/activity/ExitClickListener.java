/*
 * Dialog button listener that clears the main activity's current page and then finishes the
 * activity, whichever button was pressed.
 */
package com.quavotor.android.sdk.activity;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener
{
    private QuavotorMainActivity activity;

    ExitClickListener(QuavotorMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.activity.currentPage = null;
        this.activity.finish();
    }
}
