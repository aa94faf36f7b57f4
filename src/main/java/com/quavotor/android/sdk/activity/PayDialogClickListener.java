package com.quavotor.android.sdk.activity;

import android.content.DialogInterface;

final class PayDialogClickListener implements DialogInterface.OnClickListener
{
    private QuavotorPayActivity activity;

    PayDialogClickListener(QuavotorPayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // -2 is DialogInterface.BUTTON_NEGATIVE; other buttons do nothing.
        switch (which)
        {
        default:
            break;

        case -2:
            QuavotorPayActivity.finishWithCanceled(this.activity);
        }
    }
}
