/*
 * Handles the positive button of the skip-binding confirmation: it records the skip through the
 * owning fragment's actions, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmPositiveListener implements DialogInterface.OnClickListener {
    private BindPhoneFragment owner;

    ConfirmPositiveListener(BindPhoneFragment owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.owner.actions.skipBindPhone();
        dialog.dismiss();
    }
}
