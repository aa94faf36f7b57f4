/*
 * Runs on the countdown dialog's handler thread. Each message lowers the owner's remainingSeconds
 * by one, and once the count has reached -1 it dismisses the dialog instead.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {

    private CountdownDialog owner;

    CountdownHandler(CountdownDialog owner) {
        this.owner = owner;
    }

    public final void handleMessage(Message message) {
        if (-1 == this.owner.remainingSeconds) {
            this.owner.dismiss();
        } else {
            CountdownDialog dialog = this.owner;
            dialog.remainingSeconds--;
        }

    }
}
