/*
 * Applies each one-second countdown tick to an AutoLoginDialog on the handler's thread. It
 * decrements remainingSeconds. At zero it stops the timer, hides the button, makes the dialog
 * non-cancelable and tells the callback the countdown expired. Otherwise it rewrites the button
 * label with the new number highlighted.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;

final class AutoLoginCountdownHandler extends Handler {
    private AutoLoginDialog dialog;

    AutoLoginCountdownHandler(AutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message message) {
        // A tick posted before the countdown was cancelled, or once the dialog or its callback is
        // gone, is dropped.
        if (this.dialog.countdownTimer == null || this.dialog.getDialog() == null || this.dialog.callback == null) {
            return;
        }
        this.dialog.remainingSeconds = this.dialog.remainingSeconds - 1;
        if (this.dialog.remainingSeconds <= 0) {
            if (this.dialog.countdownTimer != null) {
                this.dialog.countdownTimer.cancel();
            }
            // Nulling the timer makes a later onDismiss skip account switching, because onDismiss
            // acts only while the timer field is still set.
            this.dialog.countdownTimer = null;
            this.dialog.confirmButton.setVisibility(View.GONE);
            this.dialog.getDialog().setCancelable(false);
            this.dialog.callback.onCountdownExpired();
            return;
        }
        // Ticks that arrive while the dialog exists but isn't showing still count down; only the
        // label update is skipped.
        if (this.dialog.getDialog() != null && this.dialog.getDialog().isShowing()) {

            // With 2 seconds left the label is "2 " plus the switch-account string, and the "2" is
            // what gets highlighted.
            String label = new StringBuilder(String.valueOf(this.dialog.remainingSeconds)).append(" ")
                    .append(this.dialog.getString(AutoLoginDialog.switchAccountTextId)).toString();

            String countdown = new StringBuilder(String.valueOf(this.dialog.remainingSeconds)).toString();

            SpannableStringBuilder msg = this.dialog.highlightCountdown(label, countdown);
            this.dialog.confirmButton.setText(msg);
        }
    }
}
