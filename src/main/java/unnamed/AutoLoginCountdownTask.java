/*
 * Posts an empty message to the dialog's handler on every timer period, moving each tick off the
 * timer thread.
 */
package unnamed;

import java.util.TimerTask;

final class AutoLoginCountdownTask extends TimerTask {
    private AutoLoginDialog dialog;

    AutoLoginCountdownTask(AutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.handler.sendEmptyMessage(1);
    }
}
