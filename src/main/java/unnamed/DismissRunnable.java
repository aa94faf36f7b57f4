/*
 * Notifies the callback if it is still attached, then dismisses the dialog, swallowing any
 * exception the dismiss throws.
 */
package unnamed;

final class DismissRunnable implements Runnable {
    private AutoLoginDialog dialog;

    DismissRunnable(AutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (this.dialog.callback != null) {
            this.dialog.callback.onAutoLoginDismissed();
        }
        try {
            this.dialog.dismiss();

        } catch (Exception e) {

        }
    }
}
