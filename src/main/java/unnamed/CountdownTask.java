/*
 * A timer task that posts one message with what 1 to the countdown dialog's handler on every run.
 */
package unnamed;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    private CountdownDialog owner;

    CountdownTask(CountdownDialog owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.handler.sendEmptyMessage(1);
    }
}
