/*
 * Handles clicks in a dialog of the pay activity, turning a press of the negative button into a
 * canceled finish through QuavotorPayActivity.finishWithCanceled.
 */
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
        // Only the negative button cancels the payment; other buttons do nothing.
        switch (which)
        {
        default:
            break;

        case DialogInterface.BUTTON_NEGATIVE:
            // No break follows because this is the last case of the switch.
            QuavotorPayActivity.finishWithCanceled(this.activity);
        }
    }
}
